// Stand-in for the app's server: start-up services (welcome image and version check).
package stubserver;

/** indexService/getIndex: welcome image and update check. */
public final class StartService {
    private StartService() {}

    private static volatile String sysVersion;

    /** Sets the server's current app version (e.g. "9.9" forces an update); null restores the seed's settings.sysVersion. */
    public static void setSysVersion(String v) { sysVersion = v; }

    /** The server's current app version. */
    public static String sysVersion() { return sysVersion != null ? sysVersion : Data.setting("sysVersion"); }

    static void register(StubServer s) {
        s.on("indexService/getIndex", p -> {
            String server = sysVersion(), app = p.get("version");
            boolean update = app != null && !app.isBlank() && compare(app, server) < 0;
            return Data.map(
                    "imageUrl", Data.setting("welcomeImage"),
                    "isUpdate", update ? "1" : "0",
                    "uploadUrl", s.url("image.url") + StubServer.APK_PATH,
                    "updateInfo", Data.setting("updateInfo"),
                    "sysVersion", server);
        });
    }

    /** Compares dotted versions part by part as numbers ("1.10" > "1.9"; missing parts count as 0). */
    static int compare(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long u = i < x.length ? part(x[i]) : 0, v = i < y.length ? part(y[i]) : 0;
            if (u != v) return Long.compare(u, v);
        }
        return 0;
    }

    private static long part(String s) {
        String d = s.replaceAll("^\\D*(\\d*).*$", "$1");
        return d.isEmpty() ? 0 : Long.parseLong(d.length() > 18 ? d.substring(0, 18) : d);
    }
}
