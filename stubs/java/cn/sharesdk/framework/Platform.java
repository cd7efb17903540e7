// Stand-in for the ShareSDK sign-in services: a platform whose user info comes from the stand-in's settings file.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isAuthValid() {
		return db.getUserId() != null;
	}

	/**
	 * removeCookie is ignored and only the stored account is cleared, whereas ShareSDK's
	 * removeAccount(true) also drops the platform's web cookies.
	 */
	public void removeAccount(boolean removeCookie) {
		db.clear();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * This is empty because no client app or web page is opened here, whereas ShareSDK uses it to
	 * turn client-app sign-in off.
	 */
	public void SSOSetting(boolean disabled) {
	}

	/** Signs in and answers through the listener off the main thread: the account's info, or an error when there is none. */
	public void showUser(String account) {
		final PlatformActionListener l = listener;
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> info = ShareSDK.account(name);
				if (info == null) {
					if (l != null) {
						l.onError(Platform.this, ACTION_USER_INFOR, new Throwable(name + " 没有可登录的账号"));
					}
					return;
				}
				db.fill(info);
				if (l != null) {
					l.onComplete(Platform.this, ACTION_USER_INFOR, new HashMap<String, Object>(info));
				}
			}
		}, "ShareSDK").start();
	}
}
