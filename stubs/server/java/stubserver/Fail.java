// Stand-in for the app's server: thrown by a handler to reply success "false" with this message.
package stubserver;

/** Throw from a handler: the reply becomes {"success":"false","msg":message,"data":{}}. */
public class Fail extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public Fail(String message) { super(message, null, false, false); }
}
