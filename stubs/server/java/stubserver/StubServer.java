// Stand-in for the app's server: a small loopback HTTP backend used by tests and local runs.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.Executors;

/**
 * The stub backend. Call {@link #start()} (idempotent) or run {@link #main}.
 * Settings come from the classpath resource "/app.properties" (server.url, image.url,
 * glimage.url, wap.url, wxpt.url); the port and path prefixes are taken from those URLs.
 *
 * Services: POST form (UTF-8) to server.url + uri; register with {@link #on}. A handler returns
 * the reply's data map, or throws {@link Fail} for success "false". Handlers run one at a time.
 * Pages: GET under wap.url / wxpt.url; register with {@link #page}; any other path answers 404.
 * Images: GET under image.url / glimage.url returns one placeholder PNG, except image.url +
 * {@link #APK_PATH} (the update file).
 */
public final class StubServer {

    /** A service: form parameters in, reply data out (scalars are sent as strings). */
    public interface Handler { Map<String, ?> handle(Map<String, String> p) throws Exception; }

    /** A page: the path left after the registered prefix, and the query; returns HTML or null (404). */
    public interface Page { String html(String rest, Map<String, String> query) throws Exception; }

    public static final String APK_PATH = "/download/travel.apk";

    private static StubServer instance;

    private final Properties props;
    private final Map<String, Handler> services = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, Page> pages = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<Integer, HttpServer> servers = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Object lock = new Object();
    private final byte[] png = makePng();
    private final byte[] apk = makeApk();

    private StubServer(Properties props) { this.props = props; }

    /** Starts the server once per JVM; later calls return at once. */
    public static synchronized void start() {
        if (instance != null) return;
        Properties props = new Properties();
        try (InputStream in = StubServer.class.getResourceAsStream("/app.properties")) {
            if (in == null) throw new IllegalStateException("stub server: /app.properties not on the classpath");
            props.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) { throw new IllegalStateException(e); }
        StubServer s = new StubServer(props);
        Data.load(s);
        StartService.register(s);
        HomeService.register(s);
        ServicesService.register(s);
        ContentService.register(s);
        ScenicService.register(s);
        UserService.register(s);
        SearchService.register(s);
        try { s.listen(); } catch (RuntimeException e) { s.servers.values().forEach(h -> h.stop(0)); throw e; }
        instance = s;
    }

    /** Runs standalone until killed. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub server: " + instance.url("server.url"));
        Thread.currentThread().join();
    }

    /** The running server (null before start()). */
    public static StubServer get() { return instance; }

    /** A configured URL without a trailing "/" (except server.url, returned as written). */
    public String url(String key) {
        String v = props.getProperty(key);
        if (v == null) throw new IllegalStateException("stub server: no " + key + " in app.properties");
        v = v.trim();
        return key.equals("server.url") || !v.endsWith("/") ? v : v.substring(0, v.length() - 1);
    }

    /** Registers a service by its uri below server.url, e.g. "indexService/getIndex". */
    public void on(String uri, Handler h) {
        if (services.putIfAbsent(uri, h) != null) throw new IllegalStateException("service registered twice: " + uri);
    }

    /** Registers a page by path prefix below wap.url or wxpt.url, e.g. "/news/view/". Longest prefix wins. */
    public void page(String prefix, Page p) { pages.put(prefix, p); }

    // ---------------------------------------------------------------- HTTP

    private void listen() {
        context("server.url", this::service);
        context("image.url", this::image);
        context("glimage.url", this::image);
        context("wap.url", this::page);
        context("wxpt.url", this::page);
        // Started from a daemon thread so the dispatcher is a daemon too and never holds a test JVM open.
        Thread t = new Thread(() -> servers.values().forEach(HttpServer::start), "stub-start");
        t.setDaemon(true);
        t.start();
        try { t.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    private interface Route { void serve(HttpExchange ex, String rest) throws Exception; }

    private void context(String key, Route route) {
        URI u;
        try { u = new URI(url(key)); } catch (java.net.URISyntaxException e) {
            throw new IllegalStateException("stub server: bad " + key + " in app.properties (unfiltered ${...}?): " + url(key), e);
        }
        int port = u.getPort() > 0 ? u.getPort() : 80;
        String path = u.getPath() == null || u.getPath().isEmpty() ? "/" : u.getPath();
        String base = path.endsWith("/") ? path : path + "/";
        HttpServer srv = servers.computeIfAbsent(port, p -> {
            try {
                HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", p), 0);
                h.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-http"); t.setDaemon(true); return t; }));
                return h;
            } catch (IOException e) { throw new IllegalStateException("stub server: cannot bind 127.0.0.1:" + p, e); }
        });
        srv.createContext(base.equals("/") ? "/" : base.substring(0, base.length() - 1), ex -> {
            try {
                String p = ex.getRequestURI().getPath();
                String rest = p.length() >= base.length() ? p.substring(base.length() - 1) : "/";
                route.serve(ex, rest);
            } catch (Throwable e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", ("stub server error: " + e).getBytes(StandardCharsets.UTF_8));
            } finally { ex.close(); }
        });
    }

    private void service(HttpExchange ex, String rest) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        try (InputStream in = ex.getRequestBody()) { parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), p); }
        String uri = rest.substring(1);
        Map<String, Object> reply = new LinkedHashMap<>();
        Object data = null;
        Handler h = services.get(uri);
        try {
            if (h == null) throw new Fail("no such service");
            synchronized (lock) { data = h.handle(p); }
            reply.put("success", "true");
            reply.put("msg", "");
        } catch (Fail f) {
            reply.put("success", "false");
            reply.put("msg", f.getMessage() == null ? "" : f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply.put("success", "false");
            reply.put("msg", "服务器错误: " + e);
        }
        reply.put("data", data instanceof Map ? strings(data) : new LinkedHashMap<>());
        if (Boolean.getBoolean("stub.verbose")) System.err.println("stub " + uri + " " + p + " -> " + reply.get("success"));
        send(ex, 200, "application/json;charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange ex, String rest) throws IOException {
        boolean apkFile = rest.equals(APK_PATH) && ex.getHttpContext().getPath().equals(URI.create(url("image.url")).getPath());
        if (apkFile) send(ex, 200, "application/vnd.android.package-archive", apk);
        else send(ex, 200, "image/png", png);
    }

    private void page(HttpExchange ex, String rest) throws Exception {
        if (rest.matches("(?i).*\\.(png|jpe?g|gif|webp)$")) { send(ex, 200, "image/png", png); return; }
        Map<String, String> q = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), q);
        String html = null;
        Map.Entry<String, Page> e = null;
        for (Map.Entry<String, Page> c : pages.entrySet())
            if (rest.startsWith(c.getKey()) && (e == null || c.getKey().length() > e.getKey().length())) e = c;
        if (e != null) synchronized (lock) { html = e.getValue().html(rest.substring(e.getKey().length()), q); }
        String body = html != null ? html : htmlPage("404", "<p>" + esc("没有这个页面: " + rest) + "</p>");
        send(ex, html != null ? 200 : 404, "text/html;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** A minimal HTML page with a title (escaped) and the body's HTML (as given). */
    public static String htmlPage(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h2>"
                + esc(title) + "</h2>" + body + "</body></html>";
    }

    public static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) continue; // "key" without "=" is how the app sends a null value: treat as absent
            into.put(dec(pair.substring(0, i)), dec(pair.substring(i + 1)));
        }
    }

    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    /** Copies a reply tree with every scalar turned into a string (nulls dropped). */
    static Object strings(Object o) {
        if (o instanceof Map<?, ?> m) {
            Map<String, Object> r = new LinkedHashMap<>();
            m.forEach((k, v) -> { if (v != null) r.put(String.valueOf(k), strings(v)); });
            return r;
        }
        if (o instanceof Collection<?> c) {
            List<Object> r = new ArrayList<>();
            for (Object v : c) r.add(v == null ? "" : strings(v));
            return r;
        }
        if (o instanceof Object[] a) return strings(Arrays.asList(a));
        if (o instanceof Double || o instanceof Float) {
            double d = ((Number) o).doubleValue();
            return Double.isFinite(d) ? new BigDecimal(String.valueOf(d)).stripTrailingZeros().toPlainString() : "";
        }
        return String.valueOf(o);
    }

    private static byte[] makePng() {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x4A90C8));
        g.fillRect(0, 0, 32, 32);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new IllegalStateException(e); }
        return out.toByteArray();
    }

    private static byte[] makeApk() {
        byte[] b = new byte[64 * 1024];
        byte[] tag = "STUB-TRAVEL-APK ".getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < b.length; i++) b[i] = tag[i % tag.length];
        return b;
    }
}
