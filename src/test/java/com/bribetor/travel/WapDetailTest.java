/*
 * Opens WapDetailActivity with the extras the home tab passes and drives its WebView through
 * Robolectric's shadow: loaded URL, title, link handling, error recovery, Back and the JavaScript
 * bridge. open stores the screen and its WebView in fields that view and started read, so every
 * test calls open first. Collecting and commenting depend on Cache.userId, and favourites are
 * checked in the stub server's data.
 */
package com.bribetor.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bribetor.travel.ui.WapDetailActivity;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Map;

import cn.sharesdk.onekeyshare.OnekeyShare;
import stubserver.Data;

/** The page screen, started as the home tab starts it. */
public class WapDetailTest extends ServerTestCase {
	private WapDetailActivity a;
	private WebView web;

	/** Opens the page screen as the home tab does: a news item (type "content") or a scenic spot (no type). */
	private void open(String url, String id, String type) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), WapDetailActivity.class);
		it.putExtra("url", url);
		it.putExtra("id", id);
		it.putExtra("name", "西宁至青海湖旅游专线开通");
		it.putExtra("type", type);
		// The share URL is the page URL itself, which the share check compares against.
		it.putExtra("shareUrl", url);
		it.putExtra("shareContent", "西宁至青海湖旅游专线开通。");
		a = Robolectric.buildActivity(WapDetailActivity.class, it).setup().get();
		web = a.findViewById(R.id.detail_webview);
	}

	private View view(int id) {
		return a.findViewById(id);
	}

	private String started() {
		// Throws if nothing was started, so call it only after a click that must start a screen.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loadsThePageAndFollowsIt() {
		String url = Constant.NEWS_VIEW_URL + "n01";
		open(url, "n01", "content");
		// The url extra is loaded unchanged.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertEquals("西宁至青海湖旅游专线开通", ((TextView) view(R.id.index_head_title)).getText().toString());
		// A title reported by the page replaces the name extra in the top bar.
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "页面标题");
		assertEquals("页面标题", ((TextView) view(R.id.index_head_title)).getText().toString());
		// A tel: link turns into a dial intent instead of a page load.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:0971-2232357");
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0971-2232357", dial.getDataString());
		view(R.id.head_share).performClick();
		assertEquals(url, OnekeyShare.lastShared.get("url"));
		// Back first goes back in the page history and finishes the screen only when no history is
		// left.
		shadowOf(web).setCanGoBack(true);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(a.isFinishing());
		shadowOf(web).setCanGoBack(false);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void aFailedLinkGoesBackToThePageAndAFailedPageStays() {
		String url = Constant.NEWS_VIEW_URL + "n01";
		open(url, "n01", "content");
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A followed link that fails to load brings the original url back into the view.
		client.shouldOverrideUrlLoading(web, "http://127.0.0.1:1/elsewhere");
		client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", "http://127.0.0.1:1/elsewhere");
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// the page itself failing loads nothing into the failed view (on a device it would fail again and again)
		WebView failed = new WebView(a);
		client.onReceivedError(failed, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", url);
		assertNull(shadowOf(failed).getLastLoadedUrl());
	}

	@Test
	public void collectThenUncollectForTheSignedInUser() {
		open(Constant.NEWS_VIEW_URL + "n01", "n01", "content");
		// Signed out, collect opens the login screen instead of saving.
		view(R.id.collection).performClick();
		assertEquals("com.bribetor.travel.ui.LoginActivity", started());
		Cache.userId = "u01";
		// A fresh screen is opened now that the user id is set.
		open(Constant.NEWS_VIEW_URL + "n01", "n01", "content");
		view(R.id.collection).performClick();
		await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> f = Data.favourites.get(0);
		assertEquals("u01", f.get("userId"));
		assertEquals("content", f.get("favorite_type"));
		assertEquals("西宁至青海湖旅游专线开通", f.get("name"));
		// A second click removes the favourite, and the button is clickable again once the request
		// ends.
		view(R.id.collection).performClick();
		await(() -> Data.favourites.isEmpty() && view(R.id.collection).isClickable());
	}

	@Test
	public void commentOpensTheEntryForTheItem() {
		Cache.userId = "u01";
		open(Constant.NEWS_VIEW_URL + "n01", "n01", "content");
		view(R.id.comment_layout).performClick();
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals("com.bribetor.travel.ui.CommentAddActivity", it.getComponent().getClassName());
		assertEquals("n01", it.getStringExtra("id"));
		assertEquals("content", it.getStringExtra("moduleId"));
	}

	@Test
	public void pageScriptTurnsOnSharingAndOpensRoutes() throws Exception {
		Cache.userId = "u01";
		// With no type extra the collect button starts hidden; the page's clientShare call turns
		// it and commenting on.
		open(Constant.SCENIC_VIEW + "b01", "b01", null);
		assertEquals(View.GONE, view(R.id.collection).getVisibility());
		Object bridge = shadowOf(web).getJavascriptInterface("android");
		// The bridge is registered under the name android, and its methods are found by
		// reflection, as page script would reach them.
		Method share = bridge.getClass().getMethod("clientShare", String.class, String.class, String.class, String.class, String.class, String.class);
		share.setAccessible(true);
		share.invoke(bridge, "塔尔寺", "藏传佛教格鲁派六大寺院之一", "", Constant.SCENIC_VIEW + "b01", "b01", "scenic");
		await(() -> view(R.id.collection).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, view(R.id.comment_layout).getVisibility());
		view(R.id.comment_layout).performClick();
		// For a scenic item, comment opens the starred comment screen rather than the plain one.
		assertEquals("com.bribetor.travel.ui.CommentOnAddActivity", started());

		Method navigation = bridge.getClass().getMethod("navigation", String.class, String.class, String.class);
		navigation.setAccessible(true);
		navigation.invoke(bridge, "塔尔寺", "36.4870", "101.5700");
		// With no map app installed, navigation only shows a toast.
		assertEquals("未安装地图应用", ShadowToast.getTextOfLatestToast());
		PackageInfo gaode = new PackageInfo();
		gaode.packageName = "com.autonavi.minimap";
		// Installing a package under that name makes the app count as present, so navigation shows
		// a chooser popup.
		shadowOf(a.getPackageManager()).installPackage(gaode);
		navigation.invoke(bridge, "塔尔寺", "36.4870", "101.5700");
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.gaode_app).performClick();
		Intent route = shadowOf(a).getNextStartedActivity();
		assertEquals("com.autonavi.minimap", route.getPackage());
		// The route intent targets that package and carries the latitude, longitude and name given
		// to navigation.
		assertTrue(route.getDataString().contains("&dlat=36.4870&dlon=101.5700&dname=塔尔寺"));
	}
}
