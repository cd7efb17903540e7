// Stand-in for the XG push service's client: registration is recorded, no push server is reached.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
	private static boolean registered;

	public static void registerPush(Context context) {
		registered = true;
	}

	public static boolean isRegistered() {
		return registered;
	}
}
