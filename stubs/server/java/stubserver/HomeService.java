// Stand-in for the app's server: home tab and page screen (indexService/getIndexContent, getTheme, collections, the H5 pages).
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Area: home tab and page screen (indexService/getIndexContent, getTheme, memberService collections, H5 pages). */
public final class HomeService {
    private HomeService() {}

    /** The seed kind a favourite type (or a comment's module) names; any other type is a business. */
    static final Map<String, String> KINDS = Map.of("content", "news", "travelnote", "travelNotes",
            "line", "lines", "scenic", "businesses", "attraction", "attractions");

    static void register(StubServer s) {
        s.on("indexService/getIndexContent", p -> {
            int rows = Data.num(p.get("rowNum"), 3), cells = Data.num(p.get("otherNum"), 6);
            List<Map<String, Object>> scenicList = new ArrayList<>();
            for (Map<String, Object> b : Data.first(Data.where("businesses", "sortCode", "C"), cells))
                scenicList.add(ScenicService.withExtras(b));
            List<Map<String, Object>> eatList = new ArrayList<>();
            for (Map<String, Object> l : Data.first(Data.where("labels", "sortCode", "H"), cells)) eatList.add(label(l));
            return Data.map(
                    "picList", Data.where("pics", "picType", p.get("picType")),
                    "newsList", Data.where("news", "isHead", "1"),
                    "scenicList", scenicList,
                    "bestLabel", bestLabel(),
                    "lineList", Data.first(Data.list("lines"), rows),
                    "travelNoteList", Data.first(notes(), rows),
                    "preferenceList", Data.first(Data.list("preferences"), rows),
                    "eatList", eatList,
                    "themeList", Data.list("homeThemes"));
        });
        // 换一换: the theme after the one whose code is given (the first when the code is unknown)
        s.on("indexService/getTheme", p -> {
            List<Map<String, Object>> themes = Data.list("homeThemes");
            if (themes.isEmpty()) throw new Fail("暂无专题");
            int i = 0;
            while (i < themes.size() && !Data.str(themes.get(i).get("code")).equals(p.get("themeCode"))) i++;
            return Data.map("theme", themes.get(i < themes.size() ? (i + 1) % themes.size() : 0));
        });

        s.on("memberService/addCollection", p -> {
            String userId = member(p), id = p.get("id"), type = Data.str(p.get("type"));
            Map<String, Object> item = Data.need(KINDS.getOrDefault(type, "businesses"), id);
            if (!collected(userId, id)) {
                Data.favourites.add(Data.map("userId", userId, "id", id,
                        "type", item.containsKey("sortCode") ? item.get("sortCode") : type,
                        "name", Data.first(item, "name", "title"), "mary", Data.first(item, "summary", "description", "slogan"),
                        "fileUrl", Data.str(item.get("fileUrl")), "favorite_type", type,
                        "favorite_date", Data.now(), "address", Data.str(item.get("address"))));
            }
            return Data.map("result", "1");
        });
        s.on("memberService/cancelCollection", p -> {
            String userId = member(p), id = p.get("id");
            Data.favourites.removeIf(f -> userId.equals(f.get("userId")) && Data.str(id).equals(f.get("id")));
            return Data.map("result", "1");
        });
        // nobody signed in has collected nothing
        s.on("memberService/isCollection", p -> Data.map("result", collected(Data.str(p.get("userId")), p.get("id")) ? "1" : "0"));

        pages(s);
    }

    /** The pages opened from the app: Constant's view addresses plus an id, facilities, comfort and the local map. */
    private static void pages(StubServer s) {
        s.page("/news/view/", (id, q) -> itemPage(Data.find("news", id), "content"));
        s.page("/footline/view/", (id, q) -> itemPage(Data.find("news", id), "content"));
        s.page("/h5/content/view/", (id, q) -> itemPage(Data.find("news", id), "content"));
        s.page("/travelnote/view/", (id, q) -> itemPage(Data.find("travelNotes", id), "travelnote"));
        s.page("/activity/view/", (id, q) -> itemPage(Data.find("activities", id), null));
        s.page("/theme/view/", (id, q) -> itemPage(Data.find("homeThemes", id), null));
        s.page("/preference/view/", (id, q) -> itemPage(Data.find("preferences", id), null));
        s.page("/h5/scenic/view/", (id, q) -> itemPage(Data.find("businesses", id), "scenic"));
        for (String kind : new String[] {"hotelDetail", "agencyDetail", "bussinessDetail"})
            s.page("/h5/business/" + kind + "/", (id, q) -> itemPage(Data.find("businesses", id), "business"));
        s.page("/h5/attraction/view/", (id, q) -> itemPage(Data.find("attractions", id), "attraction"));
        s.page("/h5/line/view/", (id, q) -> itemPage(Data.find("lines", id), "line"));
        s.page("/comment/list/", (id, q) -> {
            StringBuilder b = new StringBuilder();
            for (Map<String, Object> c : Data.where(Data.comments, "objectId", id))
                b.append("<p>").append(StubServer.esc(c.get("nickName") + "（" + c.get("issueDate") + "）：" + c.get("content"))).append("</p>");
            return StubServer.htmlPage("评论", b.length() == 0 ? "<p>暂无评论</p>" : b.toString());
        });
        s.page("/facilities/facilitiesAddress/", (code, q) -> {
            Map<String, Object> f = Data.find("facilities", code);
            return f == null ? null : StubServer.htmlPage(Data.str(f.get("name")),
                    para(f.get("summary")) + para(f.get("address")) + tel(f.get("linkPhone")));
        });
        s.page("/h5/pubhome/comfortClient", (rest, q) -> {
            Map<String, Object> flow = Data.obj("peopleFlow");
            String[] counts = Data.str(flow.get("peopleFlow")).split(","), times = Data.str(flow.get("dateStr")).split(",");
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < Math.min(counts.length, times.length); i++)
                b.append(para(times[i] + " 客流 " + counts[i] + " 人，" + (Data.num(counts[i], 0) > 5000 ? "拥挤" : "舒适")));
            return StubServer.htmlPage("旅游舒适度", b.toString());
        });
        s.page("/h5/business/localmap", (rest, q) -> nearPage("周边查询", Data.list("businesses"), q));
        // the facilities of one type (zxc, cs, ...) nearest to lat/lng
        s.page("/h5/business/facilities/", (type, q) -> {
            Map<String, Object> t = Data.find("facilityTypes", type);
            return t == null ? null : nearPage(Data.str(t.get("name")), Data.where("facilities", "type", type), q);
        });
    }

    /** A page of the 10 rows nearest to the query's lat/lng: name, address and distance. */
    private static String nearPage(String title, List<Map<String, Object>> rows, Map<String, String> q) {
        Map<String, String> at = new HashMap<>();
        at.put("latitude", q.get("lat"));
        at.put("longitude", q.get("lng"));
        List<Map<String, Object>> near = new ArrayList<>(rows);
        near.sort(Comparator.comparingDouble(b -> Data.metres(b, at)));
        StringBuilder b = new StringBuilder();
        for (Map<String, Object> m : Data.first(near, 10))
            b.append(para(m.get("name") + "　" + m.get("address") + "　" + Data.km(m, at) + "公里"));
        return StubServer.htmlPage(title, b.toString());
    }

    /** A plain page of one item (null, a 404, when absent); items that can be shared or collected hand that to the app's "android" bridge. */
    private static String itemPage(Map<String, Object> item, String type) {
        if (item == null) return null;
        String name = Data.first(item, "name", "title");
        String text = Data.text(Data.first(item, "content", "summary", "description", "slogan"));
        StringBuilder b = new StringBuilder(para(text));
        if (!Data.str(item.get("address")).isEmpty()) b.append(para("地址：" + item.get("address")));
        b.append(tel(item.get("linkPhone")));
        if (!Data.str(item.get("latitude")).isEmpty())
            b.append("<p><a href=\"javascript:android.navigation(").append(js(name)).append(',').append(js(item.get("latitude")))
                    .append(',').append(js(item.get("longitude"))).append(")\">导航</a></p>");
        if (type != null)
            b.append("<script>if(window.android){android.clientShare(").append(js(name)).append(',')
                    .append(js(text)).append(",'',location.href,").append(js(Data.idOf(item)))
                    .append(',').append(js(type)).append(");}</script>");
        return StubServer.htmlPage(name, b.toString());
    }

    private static String para(Object text) {
        return Data.str(text).isEmpty() ? "" : "<p>" + StubServer.esc(Data.str(text)) + "</p>";
    }

    private static String tel(Object phone) {
        return Data.str(phone).isEmpty() ? "" : "<p><a href=\"tel:" + StubServer.esc(Data.str(phone)) + "\">电话：" + StubServer.esc(Data.str(phone)) + "</a></p>";
    }

    private static String js(Object s) {
        return StubServer.esc("'" + Data.str(s).replace("\\", "\\\\").replace("'", "\\'") + "'");
    }

    /** The travel notes, newest first. */
    static List<Map<String, Object>> notes() {
        return Data.newestFirst(Data.list("travelNotes"), "createDate");
    }

    /** The signed-in member the form names (userId); fails when nobody is signed in. */
    private static String member(Map<String, String> p) {
        String userId = Data.str(p.get("userId"));
        if (userId.isEmpty() || Data.where(Data.users, "userId", userId).isEmpty()) throw new Fail("请先登录");
        return userId;
    }

    private static boolean collected(String userId, String id) {
        for (Map<String, Object> f : Data.favourites)
            if (userId.equals(f.get("userId")) && Data.str(id).equals(f.get("id"))) return true;
        return false;
    }

    /** The best scenic label: the one most scenic spots carry. */
    private static Map<String, Object> bestLabel() {
        Map<String, Object> best = null;
        int most = -1;
        List<Map<String, Object>> scenics = Data.where("businesses", "sortCode", "C");
        for (Map<String, Object> l : Data.where("labels", "sortCode", "C")) {
            int n = Data.where(scenics, "labels", Data.idOf(l)).size();
            if (n > most) { most = n; best = l; }
        }
        return best == null ? Data.map() : label(best);
    }

    /** A label's card: labelCode, labelName, summary, fileUrl. */
    static Map<String, Object> label(Map<String, Object> l) {
        return Data.map("labelCode", l.get("code"), "labelName", l.get("name"), "summary", l.get("summary"), "fileUrl", l.get("fileUrl"));
    }
}
