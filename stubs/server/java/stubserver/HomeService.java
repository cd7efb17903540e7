// Stand-in for the app's server: home tab and page screen (indexService/getIndexContent, getTheme, secFramService, preferences).
package stubserver;

/** Area: home tab and page screen (indexService/getIndexContent, getTheme, secFramService, preferences). */
public final class HomeService {
    private HomeService() {}

    static void register(StubServer s) {
    }
}
