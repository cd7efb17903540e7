// Stand-in for the ShareSDK share and sign-in services: no third-party platform is reached.
package cn.sharesdk.framework;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ShareSDK {
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();
	private static Properties accounts;

	/**
	 * This is empty because accounts are read lazily from /sharesdk.properties, whereas ShareSDK
	 * must be started here before any platform is used.
	 */
	public static void initSDK(Context context) {
	}

	/** The one platform of that name (Wechat, QQ, SinaWeibo). */
	public static synchronized Platform getPlatform(String name) {
		Platform p = platforms.get(name);
		if (p == null) {
			p = new Platform(name);
			platforms.put(name, p);
		}
		return p;
	}

	/** The account that signs in on a platform, from the settings file /sharesdk.properties ("Name.key=value"); null when it has none. */
	static synchronized Map<String, String> account(String name) {
		if (accounts == null) {
			accounts = new Properties();
			try {
				InputStream in = ShareSDK.class.getResourceAsStream("/sharesdk.properties");
				if (in != null) {
					accounts.load(new InputStreamReader(in, "UTF-8"));
					in.close();
				}
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}
		}
		Map<String, String> account = new HashMap<String, String>();
		for (String key : accounts.stringPropertyNames()) {
			if (key.startsWith(name + ".")) {
				account.put(key.substring(name.length() + 1), accounts.getProperty(key));
			}
		}
		return account.get("userId") == null ? null : account;
	}
}
