// Stand-in for the app's server: scenic spots, attractions and business detail.
package stubserver;

/** Area: scenic spots, attractions and business detail. */
public final class ScenicService {
    private ScenicService() {}

    static void register(StubServer s) {
    }
}
