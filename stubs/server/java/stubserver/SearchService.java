// Stand-in for the app's server: search (searchService/*).
package stubserver;

/** Area: search (searchService/*). */
public final class SearchService {
    private SearchService() {}

    static void register(StubServer s) {
    }
}
