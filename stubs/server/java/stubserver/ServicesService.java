// Stand-in for the app's server: services tab, businesses and maps (businessService/*, exercise lists).
package stubserver;

/** Area: services tab, businesses and maps (businessService/*, exercise lists). */
public final class ServicesService {
    private ServicesService() {}

    static void register(StubServer s) {
    }
}
