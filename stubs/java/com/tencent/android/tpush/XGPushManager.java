// Stand-in for the XG push service's client: registration does nothing, no push server is reached.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

public class XGPushManager {
	public static void registerPush(Context context) {
	}

	/** The notification's intent carries its custom content under this extra. */
	private static final String EXTRA_CUSTOM_CONTENT = "custom_content";

	/** The click that opened the activity: its intent's custom content, or null when none came with it. */
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		String content = activity.getIntent() == null ? null : activity.getIntent().getStringExtra(EXTRA_CUSTOM_CONTENT);
		return content == null ? null : new XGPushClickedResult(content);
	}

	public static void onActivityStoped(Activity activity) {
	}
}
