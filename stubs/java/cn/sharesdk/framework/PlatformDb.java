// Stand-in for the ShareSDK sign-in services: the signed-in account of a platform.
package cn.sharesdk.framework;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlatformDb {
	private final Map<String, String> values = new ConcurrentHashMap<String, String>();

	void fill(Map<String, String> info) {
		values.clear();
		values.putAll(info);
	}

	void clear() {
		values.clear();
	}

	public String get(String key) {
		return values.get(key);
	}

	public String getUserId() {
		return values.get("userId");
	}

	public String getUserName() {
		return values.get("userName");
	}

	public String getUserIcon() {
		return values.get("userIcon");
	}

	/** "m", "f" or null. */
	public String getUserGender() {
		return values.get("userGender");
	}
}
