// Stand-in for the app's server: scenic spots, attractions and business detail.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Area: scenic spots, attractions and business detail (businessService/getBusinessDetail,
 * scenicService/*). A scenic spot is a business of sort C plus its "scenics" extras; its attractions
 * and tour routes ("navs", stops = attraction ids in order) carry its id as scenicId. Distances are
 * from the latitude/longitude sent; comments are those of the store whose objectId is the item.
 */
public final class ScenicService {
    private ScenicService() {}

    /** Rows in each short section of the scenic detail (comments, routes) when no rowNum is sent. */
    private static final int ROWS = 3;
    /** Cells in the scenic detail's attraction grid. */
    private static final int GRID = 4;

    static void register(StubServer s) {
        // One business: its info and distance, its first label as the theme card, pictures, the
        // newest rowNum comments, and the rowNum nearest food, scenic and hotel businesses.
        s.on("businessService/getBusinessDetail", p -> {
            Map<String, Object> b = Data.need("businesses", p.get("businessId"));
            int rows = Data.num(p.get("rowNum"), ROWS);
            Map<String, Object> info = Data.copy(b);
            info.put("summary", Data.text(b.get("summary")));
            info.put("distance", Data.km(b, p));
            Map<String, Object> reply = Data.map("businessInfo", info, "picList", b.get("picList"),
                    "commentList", Data.first(comments(Data.idOf(b)), rows),
                    "foodList", near(b, "H", rows, p), "scenicList", near(b, "C", rows, p), "hotelList", near(b, "B", rows, p));
            String[] labels = Data.str(b.get("labels")).split(",");
            Map<String, Object> label = Data.find("labels", labels[0]);
            if (label != null) {
                Map<String, Object> labelInfo = HomeService.label(label);
                labelInfo.put("businessCnt", Data.where("businesses", "labels", labels[0]).size());
                reply.put("labelInfo", labelInfo);
            }
            return reply;
        });

        // A scenic spot: info with its distance, pictures, a grid of its attractions, its tour routes,
        // its newest comments and their count (commInt).
        s.on("scenicService/getScenicDetail", p -> {
            Map<String, Object> b = scenic(p.get("scenicId"));
            Map<String, Object> info = withExtras(b);
            info.put("summary", Data.text(b.get("summary")));
            info.put("distance", Data.km(b, p));
            List<Map<String, Object>> attractions = new ArrayList<>();
            for (Map<String, Object> a : Data.first(Data.where("attractions", "scenicId", Data.idOf(b)), GRID))
                attractions.add(attraction(a, p));
            List<Map<String, Object>> comments = comments(Data.idOf(b));
            info.put("commInt", comments.size());
            return Data.map("scenicInfo", info, "picList", b.get("picList"), "attractionList", attractions,
                    "scenicNavList", Data.first(navs(Data.idOf(b)), ROWS),
                    "commentList", Data.first(comments, ROWS), "commInt", comments.size());
        });

        // A page of a scenic spot's tour routes.
        s.on("scenicService/getScenicNavList", p -> Data.map("list", Data.page(navs(p.get("scenicId")), p)));

        // One tour route: its stops in order, each with its position (the map's numbered markers).
        s.on("scenicService/getScenicNavDetail", p -> {
            Map<String, Object> nav = Data.need("navs", p.get("id"));
            List<Map<String, Object>> stops = new ArrayList<>();
            for (String id : Data.str(nav.get("stops")).split(",")) {
                Map<String, Object> a = Data.find("attractions", id.trim());
                if (a == null) continue;
                Map<String, Object> stop = attraction(a, p);
                stop.put("cnName", a.get("name"));
                stop.put("sortIds", "attraction");
                stops.add(stop);
            }
            return Data.map("dataList", stops);
        });

        // A page of a scenic spot's attractions, each with its distance.
        s.on("scenicService/getAttractionList", p -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> a : Data.where("attractions", "scenicId", Data.idOf(scenic(p.get("scenicId")))))
                rows.add(attraction(a, p));
            return Data.map("list", Data.page(rows, p));
        });

        // One attraction, the other attractions of its scenic spot (nearest first) and the spot's card.
        s.on("scenicService/getAttractionDetail", p -> {
            Map<String, Object> a = Data.need("attractions", p.get("id"));
            Map<String, Object> b = scenic(Data.str(a.get("scenicId")));
            List<Map<String, Object>> related = new ArrayList<>();
            for (Map<String, Object> o : Data.where("attractions", "scenicId", Data.idOf(b)))
                if (o != a) related.add(attraction(o, p));
            related.sort(Data.nearestFirst(p));
            return Data.map("attractionInfo", attraction(a, p), "relationList", related,
                    "scenicInfo", Data.map("id", b.get("id"), "name", b.get("name"), "mary", Data.text(b.get("mary")), "fileUrl", b.get("fileUrl")));
        });
    }

    /** The scenic spot (a business of sort C) with this id; fails when there is none. */
    private static Map<String, Object> scenic(String id) {
        Map<String, Object> b = Data.need("businesses", id);
        if (!"C".equals(b.get("sortCode"))) throw new Fail("数据不存在");
        return b;
    }

    /** A copy of a scenic spot's business with its "scenics" extras added. */
    static Map<String, Object> withExtras(Map<String, Object> b) {
        Map<String, Object> m = Data.copy(b);
        Map<String, Object> extra = Data.find("scenics", Data.idOf(b));
        if (extra != null) m.putAll(extra);
        return m;
    }

    /** An attraction row: its fields with the content as plain text and its distance. */
    private static Map<String, Object> attraction(Map<String, Object> a, Map<String, String> p) {
        Map<String, Object> row = Data.copy(a);
        row.put("content", Data.text(a.get("content")));
        row.put("distance", Data.km(a, p));
        return row;
    }

    private static List<Map<String, Object>> navs(String scenicId) {
        if (scenicId == null || scenicId.isEmpty()) return new ArrayList<>();
        return Data.where("navs", "scenicId", scenicId);
    }

    /** The comments on an item, newest first. */
    static List<Map<String, Object>> comments(String objectId) {
        return Data.newestFirst(Data.where(Data.comments, "objectId", objectId), "issueDate");
    }

    /** The n businesses of a sort nearest to b (b left out), each with its distance from the position sent. */
    private static List<Map<String, Object>> near(Map<String, Object> b, String sortCode, int n, Map<String, String> p) {
        Map<String, String> at = Map.of("latitude", Data.str(b.get("latitude")), "longitude", Data.str(b.get("longitude")));
        List<Map<String, Object>> others = Data.where("businesses", "sortCode", sortCode);
        others.removeIf(o -> o == b);
        others.sort(Comparator.comparingDouble(o -> Data.metres(o, at)));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : Data.first(others, n))
            rows.add(Data.map("id", o.get("id"), "name", o.get("name"), "fileUrl", o.get("fileUrl"),
                    "sortCode", o.get("sortCode"), "distance", Data.km(o, p)));
        return rows;
    }
}
