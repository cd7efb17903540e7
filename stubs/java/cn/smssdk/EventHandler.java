// Stand-in for the Mob SMS verification service: the callback the app subclasses.
package cn.smssdk;

public class EventHandler {
	public void afterEvent(int event, int result, Object data) {
	}
}
