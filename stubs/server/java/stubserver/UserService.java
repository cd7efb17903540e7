// Stand-in for the app's server: users, comments and favourites (memberService, lyUserInfoService, commentService).
package stubserver;

/** Area: users, comments and favourites (memberService, lyUserInfoService, commentService). */
public final class UserService {
    private UserService() {}

    static void register(StubServer s) {
    }
}
