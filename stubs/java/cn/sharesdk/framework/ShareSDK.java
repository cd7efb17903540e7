// Stand-in for the ShareSDK share and sign-in services: no third-party platform is reached.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	private static boolean initialized;

	public static void initSDK(Context context) {
		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}
}
