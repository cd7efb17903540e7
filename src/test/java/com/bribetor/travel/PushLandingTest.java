/*
 * Opens XGPushActivity the way a tapped push notification would, passing the custom_content extra
 * as a JSON string. It then checks which address the web view loaded and where Back leads. A url
 * that is a web page is loaded directly; otherwise a contentId falls back to the news view. A
 * missing id, malformed JSON or a missing extra loads nothing.
 */
package com.bribetor.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.bribetor.travel.ui.XGPushActivity;
import com.bribetor.travel.util.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** XGPushActivity: the page a tapped push notification opens. */
public class PushLandingTest extends ServerTestCase {
	/** Opens the screen as a notification carrying this custom content (none: null) would. */
	private static XGPushActivity open(String customContent) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), XGPushActivity.class);
		// A null argument leaves the extra out entirely, like a notification carrying no custom
		// content.
		if (customContent != null) {
			it.putExtra("custom_content", customContent);
		}
		return Robolectric.buildActivity(XGPushActivity.class, it).setup().get();
	}

	private static String loaded(XGPushActivity a) {
		// Null when the web view loaded nothing.
		return shadowOf((WebView) a.findViewById(R.id.detail_webview)).getLastLoadedUrl();
	}

	@Test
	public void opensThePushedAddress() {
		String url = Constant.WAP_SERVICES + "/activity/view/e01";
		assertEquals(url, loaded(open("{\"url\":\"" + url + "\"}")));
	}

	@Test
	public void anAddressThatIsNoWebPageGivesWayToTheNewsOfItsContentId() {
		assertEquals(Constant.NEWS_VIEW_URL + "n02", loaded(open("{\"url\":\"tel:0971123\",\"contentId\":\"n02\"}")));
		assertNull(loaded(open("{\"url\":\"tel:0971123\"}")));
		assertNull(loaded(open("不是JSON")));
		assertNull(loaded(open(null)));
	}

	@Test
	public void backRelaunchesTheSplash() {
		XGPushActivity a = open("{\"contentId\":\"n01\"}");
		// Back starts AppStart rather than returning to an earlier screen.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(AppStart.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
