// Stand-in for the app's server: users, comments and favourites (memberService, lyUserInfoService, commentService).
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Area: users, comments and favourites (memberService, lyUserInfoService, commentService).
 * Accounts live in {@link Data#users} (state "0" = disabled), comments in {@link Data#comments}
 * (a star comment has a star, a plain one none), favourites in {@link Data#favourites} (added by
 * memberService/addCollection). Result codes are the ones the screens read.
 */
public final class UserService {
    private UserService() {}

    static void register(StubServer s) {
        // ---------------------------------------------------------------- sign-in
        // result 3 = logged in, 2 = disabled, 1 = wrong name or password
        s.on("memberService/login", p -> {
            Map<String, Object> u = byLogin(p.get("userName"));
            String pwd = u == null ? "" : Data.str(u.get("password"));
            if (pwd.isEmpty() || !pwd.equals(p.get("passWord"))) return Data.map("result", "1");
            return signedIn(u);
        });
        // the platform's account is linked to a user (made on first sign-in), who is logged in
        s.on("lyUserInfoService/relevanceTheThird", p -> {
            String type = Data.str(p.get("type")), id = Data.str(p.get("objectId")), unionid = Data.str(p.get("unionid"));
            if (type.isEmpty() || id.isEmpty()) throw new Fail("第三方账号信息不完整");
            Map<String, Object> u = null;
            for (Map<String, Object> m : Data.users)
                if (type.equals(m.get("thirdType")) && (id.equals(m.get("thirdId")) || !unionid.isEmpty() && unionid.equals(m.get("unionid")))) u = m;
            if (u == null) {
                u = newUser(type + "_" + id, "", "", "");
                u.put("nickName", Data.str(p.get("nickname")));
                u.put("sex", Data.str(p.get("gender")));
                u.put("photo", Data.str(p.get("imageUrl")));
                u.put("thirdType", type);
                u.put("thirdId", id);
                u.put("unionid", unionid);
            }
            return signedIn(u);
        });
        // result 3 = known phone (the app then checks an SMS code), 2 = disabled, 1 = not registered
        s.on("memberService/mobileLogin", p -> {
            Map<String, Object> u = by("mobile", p.get("userPhone"));
            return u == null ? Data.map("result", "1") : signedIn(u);
        });

        // ---------------------------------------------------------------- registration
        // result 0 = the name (or phone) is free, 1 = taken
        s.on("lyUserInfoService/checkUserName", p -> Data.map("result", taken(p.get("userName")) ? "1" : "0"));
        // result 1 = registered and logged in, 2 = taken
        s.on("lyUserInfoService/register", p -> {
            String account = need(p, "account", "账号不能为空"), pwd = need(p, "password", "密码不能为空");
            String mobile = Data.str(p.get("mobile"));
            if (taken(account) || taken(mobile)) return Data.map("result", "2");
            return Data.map("result", "1", "userInfo", userInfo(newUser(account, pwd, mobile, "")));
        });
        // result 1 = registered and logged in, 3 = e-mail taken, 2 = name taken
        s.on("memberService/register", p -> {
            String email = need(p, "email", "邮箱不能为空"), account = need(p, "userName", "用户名不能为空");
            String pwd = need(p, "passWord", "密码不能为空");
            if (by("email", email) != null) return Data.map("result", "3");
            if (taken(account)) return Data.map("result", "2");
            return Data.map("result", "1", "userInfo", userInfo(newUser(account, pwd, "", email)));
        });
        // result 1 = registered (the user then logs in), 2 = taken
        s.on("memberService/registerPhone", p -> {
            String phone = need(p, "phone", "手机号不能为空"), pwd = need(p, "passWord", "密码不能为空");
            if (taken(phone)) return Data.map("result", "2");
            newUser(phone, pwd, phone, "");
            return Data.map("result", "1");
        });

        // ---------------------------------------------------------------- profile
        s.on("memberService/resetPassword", p -> {
            user(p).put("password", need(p, "password", "密码不能为空"));
            return Data.map("result", "1");
        });
        s.on("memberService/saveMessage", p -> {
            Map<String, Object> u = user(p);
            for (String k : new String[] {"nickName", "sex", "mobile", "email", "qq"})
                if (p.containsKey(k)) u.put(k, p.get(k));
            return Data.map("result", "1", "userInfo", userInfo(u));
        });
        // the profile with the counts the mine tab shows
        s.on("memberService/getUserInfo", p -> {
            Map<String, Object> u = user(p), info = userInfo(u);
            String id = Data.str(u.get("userId"));
            info.put("commentCnt", Data.where(Data.comments, "memberId", id).size());
            info.put("travelnoteCnt", Data.where("travelNotes", "memberId", id).size());
            info.put("orderCnt", 0);
            info.put("couponCnt", 0);
            info.put("favoriteCnt", Data.where(Data.favourites, "userId", id).size());
            return Data.map("userInfo", info);
        });
        // the user's favourites, newest first
        s.on("memberService/favoriteList", p -> {
            List<Map<String, Object>> rows = Data.where(Data.favourites, "userId", user(p).get("userId").toString());
            return Data.map("favoriteList", Data.page(newestFirst(rows, "favorite_date"), p));
        });

        // ---------------------------------------------------------------- comments
        s.on("commentService/saveComment", p -> saveComment(p, ""));
        s.on("commentService/saveCommentStar", p -> {
            int star = Data.num(p.get("star"), 0);
            if (star < 1 || star > 5) throw new Fail("请填写评论星级");
            return saveComment(p, String.valueOf(star));
        });
        s.on("commentService/commentStarList", p -> myComments(p, true));
        s.on("commentService/commentList", p -> myComments(p, false));
    }

    // -------------------------------------------------------------------- users

    /** The user of param userId (or memberId); fails when unknown. */
    private static Map<String, Object> user(Map<String, String> p) {
        String id = p.containsKey("userId") ? p.get("userId") : p.get("memberId");
        Map<String, Object> u = by("userId", id);
        if (u == null) throw new Fail("用户不存在，请重新登录");
        return u;
    }

    private static Map<String, Object> by(String key, String value) {
        if (value == null || value.trim().isEmpty()) return null;
        for (Map<String, Object> u : Data.users)
            if (value.trim().equalsIgnoreCase(Data.str(u.get(key)))) return u;
        return null;
    }

    /** The user who signs in with this name: account, phone or e-mail. */
    private static Map<String, Object> byLogin(String name) {
        Map<String, Object> u = by("account", name);
        if (u == null) u = by("mobile", name);
        return u != null ? u : by("email", name);
    }

    private static boolean taken(String name) {
        return by("account", name) != null || by("mobile", name) != null;
    }

    private static String need(Map<String, String> p, String key, String msg) {
        String v = Data.str(p.get(key)).trim();
        if (v.isEmpty()) throw new Fail(msg);
        return v;
    }

    private static Map<String, Object> newUser(String account, String password, String mobile, String email) {
        Map<String, Object> u = Data.map("userId", Data.newId("u"), "account", account, "password", password,
                "nickName", "", "realName", "", "sex", "2", "mobile", mobile, "photo", "", "email", email, "qq", "", "state", "1");
        Data.users.add(u);
        return u;
    }

    /** The reply for a known user: 3 with the profile, or 2 when the account is disabled. */
    private static Map<String, Object> signedIn(Map<String, Object> u) {
        if ("0".equals(Data.str(u.get("state")))) return Data.map("result", "2");
        return Data.map("result", "3", "userInfo", userInfo(u));
    }

    /** The profile keys the app reads. */
    private static Map<String, Object> userInfo(Map<String, Object> u) {
        Map<String, Object> m = Data.map();
        for (String k : new String[] {"userId", "nickName", "account", "realName", "sex", "mobile", "photo", "email", "qq"})
            m.put(k, Data.str(u.get(k)));
        return m;
    }

    // -------------------------------------------------------------------- comments

    /** Adds a comment, or changes the user's own comment commentId. */
    private static Map<String, Object> saveComment(Map<String, String> p, String star) {
        Map<String, Object> u = user(p);
        String content = need(p, "content", "请填写合法的评论内容");
        String commentId = Data.str(p.get("commentId"));
        Map<String, Object> c = null;
        if (!commentId.isEmpty()) {
            for (Map<String, Object> m : Data.comments)
                if (commentId.equals(m.get("commentId")) && u.get("userId").equals(m.get("memberId"))) c = m;
            if (c == null) throw new Fail("评论不存在");
        } else {
            String id = Data.newId("c");
            String photo = Data.str(u.get("photo")), base = StubServer.get().url("image.url");
            String nick = Data.str(u.get("nickName"));
            c = Data.map("id", id, "commentId", id, "objectId", need(p, "dataId", "评论对象不存在"),
                    "moduleId", Data.str(p.get("moduleId")), "memberId", u.get("userId"),
                    "nickName", nick.isEmpty() ? u.get("account") : nick,
                    "fileUrl", photo.startsWith(base) ? photo.substring(base.length()) : photo, "lev", "1");
            Data.comments.add(c);
        }
        c.put("content", content);
        c.put("star", star);
        c.put("issueDate", Data.now());
        return Data.map("result", "1", "commentId", c.get("commentId"));
    }

    /** The user's star comments (or plain comments), newest first, with the commented item's name. */
    private static Map<String, Object> myComments(Map<String, String> p, boolean stars) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : Data.where(Data.comments, "memberId", user(p).get("userId").toString()))
            if (Data.str(c.get("star")).isEmpty() != stars) rows.add(c);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : Data.page(newestFirst(rows, "issueDate"), p)) {
            Map<String, Object> item = item(Data.str(c.get("moduleId")), Data.str(c.get("objectId")));
            list.add(Data.map("comment_id", c.get("commentId"), "data_id", c.get("objectId"), "module_id", c.get("moduleId"),
                    "content", c.get("content"), "star", c.get("star"), "issue_date", c.get("issueDate"),
                    "name", Data.first(item, "name", "title", "cnName"), "mary", Data.first(item, "mary", "summary", "description", "slogan")));
        }
        return Data.map("list", list);
    }

    /** The commented item by module (the kinds favourites use: content, travelnote, line, attraction, else a business), or empty. */
    private static Map<String, Object> item(String module, String id) {
        Map<String, Object> m = Data.find(HomeService.KINDS.getOrDefault(module, "businesses"), id);
        return m != null ? m : Map.of();
    }

    /** Rows by a "yyyy-MM-dd HH:mm:ss" key, newest first; of equal times the later added first. */
    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows, String key) {
        List<Map<String, Object>> r = new ArrayList<>(rows);
        Collections.reverse(r);
        return Data.newestFirst(r, key);
    }
}
