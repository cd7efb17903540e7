// Stand-in for the app's server: search (searchService/*).
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Area: search (searchService/*). */
public final class SearchService {
    private SearchService() {}

    static void register(StubServer s) {
        // News whose title holds searchKey.
        s.on("searchService/getDynamicList", p -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> n : Data.list("news"))
                if (Data.matches(p.get("searchKey"), n, "title"))
                    rows.add(Data.map("contentId", n.get("contentId"), "title", n.get("title"), "summary", n.get("summary"),
                            "createDate", n.get("createDate"), "fileUrl", n.get("fileUrl")));
            return Data.map("list", rows);
        });

        // Businesses whose name holds searchKey, nearest first from latitude/longitude; "mary" as plain text.
        s.on("searchService/getBusinessList", p -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> b : Data.list("businesses"))
                if (Data.matches(p.get("searchKey"), b, "name", "cnName"))
                    rows.add(Data.map("id", b.get("id"), "name", b.get("name"), "sortCode", b.get("sortCode"),
                            "address", b.get("address"), "mary", Data.text(b.get("mary")),
                            "fileUrl", b.get("fileUrl"), "latitude", b.get("latitude"), "longitude", b.get("longitude"),
                            "distance", Data.km(b, p)));
            rows.sort(Data.nearestFirst(p));
            return Data.map("list", rows);
        });

        // Discounts whose title holds searchKey.
        s.on("searchService/getDiscountList", p -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> d : Data.list("discounts"))
                if (Data.matches(p.get("searchKey"), d, "title")) rows.add(Data.copy(d));
            return Data.map("list", rows);
        });
    }
}
