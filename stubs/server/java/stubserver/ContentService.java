// Stand-in for the app's server: content lists (news, WeChat content, activities, lines, travel notes).
package stubserver;

/** Area: content lists (news, WeChat content, activities, lines, travel notes). */
public final class ContentService {
    private ContentService() {}

    static void register(StubServer s) {
    }
}
