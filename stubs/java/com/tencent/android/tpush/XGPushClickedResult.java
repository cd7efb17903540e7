// Stand-in for the XG push service's click result: the custom content (JSON text) of the notification the user tapped.
package com.tencent.android.tpush;

/**
 * Only the custom content is kept; the XG class also has the title, content and message id.
 */
public class XGPushClickedResult {
	private final String customContent;

	XGPushClickedResult(String customContent) {
		this.customContent = customContent;
	}

	public String getCustomContent() {
		return customContent;
	}
}
