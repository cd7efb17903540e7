// Stand-in for the app's server: content lists (news, WeChat content, activities, lines, travel notes).
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Area: content lists (news, WeChat content, activities, lines, travel notes); every list is paged by pageNo/pageSize. */
public final class ContentService {
    private ContentService() {}

    static void register(StubServer s) {
        // lines of one type (empty: all)
        s.on("lineService/getLineList", p -> Data.map("list", Data.page(Data.where("lines", "type", p.get("type")), p)));
        s.on("travelNoteService/getTravelNoteList", p -> Data.map("list", Data.page(HomeService.notes(), p)));
        // WeChat account content of one type, titles containing contentTitle; its headlines come with every page
        s.on("contentService/getContentByType", p -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> n : Data.where("news", "contentType", p.get("contentType")))
                if (Data.matches(p.get("contentTitle"), n, "title")) rows.add(n);
            return Data.map("contentList", Data.page(rows, p), "headList", Data.where(rows, "isHead", "1"));
        });
        // hot news: all content, the headlines on page 1
        s.on("contentService/getContentList", p -> {
            Map<String, Object> r = Data.map("contentList", Data.page(Data.list("news"), p));
            if (Data.num(p.get("pageNo"), 1) <= 1) r.put("headList", Data.where("news", "isHead", "1"));
            return r;
        });
        s.on("indexService/getPreferenceList", p -> Data.map("preferenceList", Data.page(Data.list("preferences"), p)));
        s.on("activityService/getActivityList", p -> Data.map("list", Data.page(Data.list("activities"), p)));
        s.on("activityService/getActivityDetail", p -> {
            Map<String, Object> a = Data.need("activities", p.get("id"));
            return Data.map("activityInfo", a, "picList", a.get("picList"));
        });
        s.on("activityService/getActivityRelationNews", p -> Data.map("relationNewsList", related(p.get("id"))));
        // a competition's dynamics: the news of that activity
        s.on("competionService/getCompetionDynamic", p -> Data.map("list", Data.page(related(p.get("id")), p)));
    }

    /** The news an activity names in its newsIds. */
    private static List<Map<String, Object>> related(String id) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String n : Arrays.asList(Data.str(Data.need("activities", id).get("newsIds")).split(","))) {
            Map<String, Object> m = Data.find("news", n.trim());
            if (m != null) rows.add(m);
        }
        return rows;
    }
}
