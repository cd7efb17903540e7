// Stand-in for the app's server: services tab, businesses and maps (businessService/*, exercise lists).
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Area: services tab, businesses and maps (businessService/*, exercise lists). */
public final class ServicesService {
    private ServicesService() {}

    static void register(StubServer s) {
        // The services tab: weather, people flow, the shopping/eat/play grids and activities (rownum
        // items each), and the theme labels, each with its businesses for the map preview.
        s.on("secFramService/getSecFramData", p -> {
            int rows = Data.num(p.get("rownum"), Integer.MAX_VALUE);
            List<Map<String, Object>> labels = new ArrayList<>();
            for (Map<String, Object> l : Data.list("labels")) {
                List<Map<String, Object>> businesses = new ArrayList<>();
                for (Map<String, Object> b : Data.where("businesses", "labels", Data.str(l.get("code"))))
                    businesses.add(Data.map("id", b.get("id"), "cnName", b.get("cnName"), "address", b.get("address"),
                            "sortCode", b.get("sortCode"), "sortIds", b.get("sortIds"),
                            "latitude", b.get("latitude"), "longitude", b.get("longitude")));
                Map<String, Object> label = Data.copy(l);
                label.put("businessList", businesses);
                labels.add(label);
            }
            Map<String, Object> flow = Data.obj("peopleFlow");
            return Data.map("weatherMap", Data.obj("weatherMap"),
                    "peopleFlow", flow.get("peopleFlow"), "dateStr", flow.get("dateStr"),
                    "shoppingList", cards("F", rows),
                    "eatList", cards("H", rows),
                    "playList", cards("G", rows),
                    "activityList", Data.first(Data.list("activities"), rows),
                    "labelList", labels);
        });

        // A page of businesses of a sort and a theme (a business theme or a label), each with its
        // distance from latitude/longitude, its comment count and newest comment; sorted nearest
        // first or by most comments.
        s.on("businessService/getBusinessList", p -> {
            String theme = p.get("theme");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> b : Data.where("businesses", "sortCode", p.get("sortCode"))) {
                if (Data.has(b, "theme", theme) || Data.has(b, "labels", theme)) {
                    Map<String, Object> row = Data.copy(b);
                    row.put("distance", Data.km(b, p));
                    List<Map<String, Object>> comments = ScenicService.comments(Data.idOf(b));
                    row.put("commentCnt", comments.size());
                    if (!comments.isEmpty()) {
                        row.put("comContent", comments.get(0).get("content"));
                        row.put("nickName", comments.get(0).get("nickName"));
                    }
                    rows.add(row);
                }
            }
            if ("1".equals(p.get("distanceOrder")))
                rows.sort(Data.nearestFirst(p));
            else if ("1".equals(p.get("evaluationOrder")))
                rows.sort(Comparator.comparingInt((Map<String, Object> b) -> (Integer) b.get("commentCnt")).reversed());
            Map<String, Object> reply = Data.map("list", Data.page(rows, p));
            Map<String, Object> info = themeOrLabel(theme);
            if (info != null)
                reply.put("themeInfo", Data.map("code", info.get("code"), "name", info.get("name"),
                        "summary", info.get("summary"), "fileUrl", info.get("fileUrl")));
            return reply;
        });

        // The themes to choose from: for a label, the labels of its sort; else the sort's business themes.
        s.on("businessService/getBusinessTheme", p -> {
            Map<String, Object> label = Data.find("labels", p.get("labelCode"));
            List<Map<String, Object>> themes = label != null
                    ? Data.where("labels", "sortCode", Data.str(label.get("sortCode")))
                    : Data.where("businessThemes", "sortCode", p.get("sortCode"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> t : themes) list.add(Data.map("code", t.get("code"), "name", t.get("name")));
            return Data.map("themeList", list);
        });

        // The map screen: businesses (of a sort, matching a name) nearest first from latitude/longitude.
        s.on("exerciseService/simpleList", p -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> b : Data.where("businesses", "sortIds", p.get("stype"))) {
                if (!Data.matches(p.get("name"), b, "name", "cnName", "address")) continue;
                rows.add(Data.map("id", b.get("id"), "cnName", b.get("cnName"), "address", b.get("address"),
                        "sortIds", b.get("sortIds"), "sortCode", b.get("sortCode"),
                        "latitude", b.get("latitude"), "longitude", b.get("longitude"), "distance", Data.km(b, p)));
            }
            rows.sort(Data.nearestFirst(p));
            return Data.map("businessList", rows);
        });
    }

    /** The first n businesses of a sort, "mary" as plain text (as search sends it). */
    private static List<Map<String, Object>> cards(String sortCode, int n) {
        List<Map<String, Object>> cards = new ArrayList<>();
        for (Map<String, Object> b : Data.first(Data.where("businesses", "sortCode", sortCode), n)) {
            Map<String, Object> card = Data.copy(b);
            card.put("mary", Data.text(b.get("mary")));
            cards.add(card);
        }
        return cards;
    }

    private static Map<String, Object> themeOrLabel(String code) {
        if (code == null || code.isEmpty()) return null;
        Map<String, Object> t = Data.find("businessThemes", code);
        return t != null ? t : Data.find("labels", code);
    }
}
