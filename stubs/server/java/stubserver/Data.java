// Stand-in for the app's server: the seed data, lookups, paging, distances and the in-memory user store.
package stubserver;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared helpers for the handlers.
 * <ul>
 * <li>Seed: {@link #list}(kind) gives a seed array (read-only), {@link #obj}(kind) a seed object,
 *     {@link #setting}(key) a value of "settings". Tokens {img} {glimg} {wap} {wx} in seed strings are
 *     replaced at load by the configured base URLs (no trailing "/").</li>
 * <li>Lookup: {@link #find}/{@link #need} by id; {@link #where} filters by a key ({@link #has} tests one item).</li>
 * <li>Paging: {@link #page}(rows, params) with 1-based pageNo and pageSize (default 10).</li>
 * <li>Distance: {@link #metres} (haversine), {@link #km}(item, params) as text, {@link #nearestFirst}(params).</li>
 * <li>Order: {@link #newestFirst}(rows, date key).</li>
 * <li>Text: {@link #matches}(key, item, fields...), {@link #text}(html).</li>
 * <li>Store (what users write, kept while the server runs): {@link #users}, {@link #comments},
 *     {@link #favourites}, {@link #newId}; {@link #reset} restores the seed state.</li>
 * </ul>
 * Handlers run one at a time (see StubServer), so the store needs no locking.
 */
public final class Data {
    private Data() {}

    private static Map<String, Object> seed = Map.of();
    private static final AtomicInteger ids = new AtomicInteger(1000);
    /** Accounts (seed "users" plus registrations); keys userId, account, password, nickName, realName, sex, mobile, photo, email, qq, state. */
    public static final List<Map<String, Object>> users = new ArrayList<>();
    /** Comments (seed "comments" plus new ones); keys id, objectId, moduleId, memberId, nickName, fileUrl, lev, content, star, issueDate, commentId. */
    public static final List<Map<String, Object>> comments = new ArrayList<>();
    /** Favourites; suggested keys userId, id (item id), type (favorite_type), date. */
    public static final List<Map<String, Object>> favourites = new ArrayList<>();

    /** Loads "/seed.json" from the classpath, expanding URL tokens to the server's configured URLs. */
    @SuppressWarnings("unchecked")
    static synchronized void load(StubServer server) {
        try (InputStream in = Data.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IllegalStateException("stub server: /seed.json not on the classpath");
            Map<String, Object> raw = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class);
            Map<String, String> tokens = new LinkedHashMap<>();
            for (String[] t : new String[][] {{"{glimg}", "glimage.url"}, {"{img}", "image.url"}, {"{wap}", "wap.url"}, {"{wx}", "wxpt.url"}})
                tokens.put(t[0], server.url(t[1]));
            seed = (Map<String, Object>) expand(raw, tokens);
        } catch (java.io.IOException e) { throw new IllegalStateException(e); }
        reset();
    }

    /** Restores the store to the seed state (tests may call it between cases). */
    public static synchronized void reset() {
        users.clear();
        comments.clear();
        favourites.clear();
        list("users").forEach(u -> users.add(copy(u)));
        list("comments").forEach(c -> comments.add(copy(c)));
    }

    private static Object expand(Object o, Map<String, String> tokens) {
        if (o instanceof String s) {
            for (Map.Entry<String, String> t : tokens.entrySet()) s = s.replace(t.getKey(), t.getValue());
            return s;
        }
        if (o instanceof Map<?, ?> m) {
            Map<String, Object> r = new LinkedHashMap<>();
            m.forEach((k, v) -> r.put((String) k, expand(v, tokens)));
            return Collections.unmodifiableMap(r);
        }
        if (o instanceof List<?> l) {
            List<Object> r = new ArrayList<>();
            l.forEach(v -> r.add(expand(v, tokens)));
            return Collections.unmodifiableList(r);
        }
        return o;
    }

    // ---------------------------------------------------------------- seed

    /** A seed array by kind, e.g. "businesses" (empty if absent). Items are read-only: {@link #copy} before changing. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> list(String kind) {
        Object v = seed.get(kind);
        return v instanceof List ? (List<Map<String, Object>>) v : List.of();
    }

    /** A seed object by kind, e.g. "settings", "weatherMap" (empty if absent). */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> obj(String kind) {
        Object v = seed.get(kind);
        return v instanceof Map ? (Map<String, Object>) v : Map.of();
    }

    /** A value of the seed's "settings" object ("" if absent). */
    public static String setting(String key) { return str(obj("settings").get(key)); }

    /** The id of an item: its "id", else "contentId", "noteId", "userId" or "code". */
    public static String idOf(Map<String, ?> item) {
        for (String k : new String[] {"id", "contentId", "noteId", "userId", "code"})
            if (item.get(k) != null) return str(item.get(k));
        return "";
    }

    /** The item of a kind with this id (see {@link #idOf}), or null. */
    public static Map<String, Object> find(String kind, String id) {
        if (id == null) return null;
        for (Map<String, Object> m : list(kind)) if (id.equals(idOf(m))) return m;
        return null;
    }

    /** Like {@link #find} but fails the request ("数据不存在") when absent. */
    public static Map<String, Object> need(String kind, String id) {
        Map<String, Object> m = find(kind, id);
        if (m == null) throw new Fail("数据不存在");
        return m;
    }

    /** Items of a kind whose key equals value; a null/empty value keeps all. Comma lists in the item match any part. */
    public static List<Map<String, Object>> where(String kind, String key, String value) {
        return where(list(kind), key, value);
    }

    public static List<Map<String, Object>> where(List<Map<String, Object>> rows, String key, String value) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> m : rows) if (has(m, key, value)) r.add(m);
        return r;
    }

    /** Whether {@link #where} keeps the item. */
    public static boolean has(Map<String, ?> item, String key, String value) {
        return value == null || value.isEmpty() || Arrays.asList(str(item.get(key)).split(",")).contains(value);
    }

    // ---------------------------------------------------------------- paging, distance, text

    /** The page of rows for params pageNo (1-based, default 1) and pageSize (default 10): exactly pageSize rows while more exist. */
    public static <T> List<T> page(List<T> rows, Map<String, String> p) {
        int no = Math.max(1, num(p.get("pageNo"), 1)), size = Math.max(1, num(p.get("pageSize"), 10));
        long from = (long) (no - 1) * size;
        if (from >= rows.size()) return new ArrayList<>();
        return new ArrayList<>(rows.subList((int) from, (int) Math.min(rows.size(), from + size)));
    }

    /** Great-circle distance in metres (haversine). */
    public static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371008.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Metres from params latitude/longitude to the item's latitude/longitude, or -1 when either is missing. */
    public static double metres(Map<String, ?> item, Map<String, String> p) {
        try {
            return metres(Double.parseDouble(p.get("latitude")), Double.parseDouble(p.get("longitude")),
                    Double.parseDouble(str(item.get("latitude"))), Double.parseDouble(str(item.get("longitude"))));
        } catch (RuntimeException e) { return -1; }
    }

    /** That distance in km as text with 1 decimal, e.g. "3.2" (the app shows "距我3.2公里"); "" when unknown. */
    public static String km(Map<String, ?> item, Map<String, String> p) {
        double m = metres(item, p);
        return m < 0 ? "" : String.format(Locale.ROOT, "%.1f", m / 1000);
    }

    /** Orders items nearest first from params latitude/longitude; those without a distance go last. */
    public static Comparator<Map<String, ?>> nearestFirst(Map<String, String> p) {
        return Comparator.comparingDouble(m -> metres(m, p) < 0 ? Double.MAX_VALUE : metres(m, p));
    }

    /** Rows by a "yyyy-MM-dd HH:mm:ss" key, newest first; of equal times the earlier in rows first. */
    public static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows, String key) {
        List<Map<String, Object>> r = new ArrayList<>(rows);
        r.sort(Comparator.comparing((Map<String, Object> m) -> str(m.get(key))).reversed());
        return r;
    }

    /** HTML as the plain text the screens show: tags dropped, &amp;nbsp; as a space, trimmed. */
    public static String text(Object html) {
        return str(html).replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim();
    }

    /** True when key is empty, or any of the item's fields contains it (case-insensitive). */
    public static boolean matches(String key, Map<String, ?> item, String... fields) {
        if (key == null || key.trim().isEmpty()) return true;
        String k = key.trim().toLowerCase(Locale.ROOT);
        for (String f : fields) if (str(item.get(f)).toLowerCase(Locale.ROOT).contains(k)) return true;
        return false;
    }

    // ---------------------------------------------------------------- small builders

    /** A mutable copy of an item. */
    public static Map<String, Object> copy(Map<String, ?> m) { return new LinkedHashMap<>(m); }

    /** A map from key, value pairs: map("a", 1, "b", list). */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    /** The first n rows (none for n below 0), as a new list. */
    public static <T> List<T> first(List<T> rows, int n) {
        return new ArrayList<>(rows.subList(0, Math.min(Math.max(n, 0), rows.size())));
    }

    /** The item's first non-empty value of these keys, else "". */
    public static String first(Map<String, ?> item, String... keys) {
        for (String k : keys) if (!str(item.get(k)).isEmpty()) return str(item.get(k));
        return "";
    }

    /** "" for null, else the text. */
    public static String str(Object o) { return o == null ? "" : String.valueOf(o); }

    public static int num(String s, int dflt) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return dflt; }
    }

    /** A new unique id with a prefix, e.g. newId("u") gives "u1001". */
    public static String newId(String prefix) { return prefix + ids.incrementAndGet(); }

    /** Now as yyyy-MM-dd HH:mm:ss. */
    public static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
}
