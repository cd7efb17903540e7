// Stand-in for ShareSDK's one-key share dialog: it takes the content and reports it as shared.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.util.LinkedHashMap;
import java.util.Map;

public class OnekeyShare {
	/** The content of the last share shown, for whoever wants to read it back. */
	public static Map<String, String> lastShared;
	private final Map<String, String> content = new LinkedHashMap<String, String>();

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		content.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		content.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		content.put("text", text);
	}

	public void setImagePath(String imagePath) {
		content.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		content.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		content.put("url", url);
	}

	public void setComment(String comment) {
		content.put("comment", comment);
	}

	public void setSite(String site) {
		content.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		content.put("siteUrl", siteUrl);
	}

	/**
	 * No platform picker is shown: the content counts as shared at once, whereas OnekeyShare has
	 * the user choose a platform first.
	 */
	public void show(Context context) {
		lastShared = content;
		Log.i("OnekeyShare", "shared " + content);
		Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
	}
}
