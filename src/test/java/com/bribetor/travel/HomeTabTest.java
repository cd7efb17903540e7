/*
 * Exercises the home tab inside MainActivity against the stub server. Each test opens MainActivity
 * fresh and waits for the theme title to fill, taken as the sign the first load has been shown;
 * the controller is destroyed afterwards. Tests read counts and texts off the lists, grids and
 * pagers, then tap items through the private helpers and compare the started intents' classes and
 * extras. assertPage also fetches the address an intent names from the stub server and checks that
 * page's title. Pull-to-refresh is driven by calling the layout's private listener, and scrolling
 * is used to check the floating header swap.
 */
package com.bribetor.travel;

import static com.bribetor.travel.AppStartTest.play;
import static com.bribetor.travel.UserCenterTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bribetor.travel.ui.MainActivity;
import com.bribetor.travel.ui.WapDetailActivity;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The home tab (FragmentOne in MainActivity's first tab) against the stub server. */
public class HomeTabTest extends ServerTestCase {
	/**
	 * Only themeOfAFailedFirstLoadOpensNothing replaces it, so close always destroys the most
	 * recently built screen.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private TextView themeTitle;

	@Before
	public void openHome() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		themeTitle = main.findViewById(R.id.theme_title);
		// A non-empty theme title is the signal that the server content has arrived; tests read
		// the lists only after it.
		await(() -> themeTitle.getText().length() > 0);
	}

	@After
	public void close() {
		controller.destroy();
	}

	private AdapterView<?> list(int id) {
		return main.findViewById(id);
	}

	/** Taps item i of a list or grid and returns the intent it starts. */
	private Intent tap(int id, int i) {
		AdapterView<?> v = list(id);
		// A fresh row view is built for position i because performItemClick needs one; i is passed
		// as both position and id.
		v.performItemClick(v.getAdapter().getView(i, null, v), i, i);
		// getNextStartedActivity removes the intent it returns, so each tap reads only the screen
		// it started.
		return shadowOf(main).getNextStartedActivity();
	}

	private Intent tapPage(int id) {
		ViewPager pager = main.findViewById(id);
		((View) pager.getAdapter().instantiateItem(pager, 0)).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	private static String at() {
		// Built from Cache.position when called, so it matches the location the screen appended,
		// for example ?isClient=1&lat=<latitude>&lng=<longitude>.
		return "?isClient=1&lat=" + Cache.position.getLatitude() + "&lng=" + Cache.position.getLongitude();
	}

	/** The page screen opened on url, and the stub server's page there names the item. */
	static void assertPage(Intent it, String url, String name) throws Exception {
		assertEquals(WapDetailActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(url, it.getStringExtra("url"));
		// Fetching the address shows it points at the named item on the server, not only that it
		// has the expected form.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>" + name + "</title>"));
		}
	}

	@Test
	public void showsServerContent() {
		assertEquals("夏都避暑", themeTitle.getText().toString());
		assertEquals("民族风情", text(main, R.id.scenic_right));
		// The dot rows have one child per banner or news item.
		assertEquals(4, ((ViewGroup) main.findViewById(R.id.viewGroup)).getChildCount());
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.main_news_viewGroup)).getChildCount());
		assertEquals(5, list(R.id.grid_view_scenic).getCount());
		assertEquals(3, list(R.id.line_list).getCount());
		assertEquals(3, list(R.id.preference_list).getCount());
		assertEquals(3, list(R.id.travelnote_list).getCount());
		assertEquals(3, list(R.id.grid_view_delicacy).getCount());
		View food = list(R.id.grid_view_delicacy).getAdapter().getView(0, null, list(R.id.grid_view_delicacy));
		assertEquals("牛肉面", ((TextView) food.findViewById(R.id.name)).getText().toString());
		assertEquals(8, list(R.id.grid_view_line).getCount());
		// Counted by laid-out children rather than adapter items.
		assertEquals(2, list(R.id.horizontal_list).getChildCount());
	}

	@Test
	public void changeThemeShowsAnotherThemeAndRefreshShowsTheFirst() throws Exception {
		// Each tap shows the next theme in turn: 夏都避暑, then 大美青海湖, then 舌尖上的西宁.
		main.findViewById(R.id.change_theme).performClick();
		await(() -> themeTitle.getText().toString().equals("大美青海湖"));
		main.findViewById(R.id.change_theme).performClick();
		await(() -> themeTitle.getText().toString().equals("舌尖上的西宁"));
		// a pull on the page (the library calls its refresh listener once the spinner has settled)
		SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
		// The refresh listener is a private field, so it is read by reflection; calling onRefresh
		// does what a completed pull gesture would.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		assertTrue(swipe.isRefreshing());
		// the spinner shows for 3 s, then the page reloads
		play(() -> themeTitle.getText().toString().equals("夏都避暑"));
		// Once the page has reloaded the first theme, the spinner has been turned off.
		assertFalse(swipe.isRefreshing());
	}

	@Test
	public void aPullWithFewerNewsShowsThem() throws Exception {
		// From here the server has two headlines instead of three, so the refresh must shrink the
		// dot row from three to two.
		headlines("n01", "n02");
		SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		ViewGroup dots = main.findViewById(R.id.main_news_viewGroup);
		play(() -> dots.getChildCount() == 2);
		ViewPager news = main.findViewById(R.id.main_news_viewPager);
		// Paging forward should enable the second dot, showing the dots follow the new two-item
		// list.
		news.setCurrentItem(news.getCurrentItem() + 1);
		assertTrue(dots.getChildAt(1).isEnabled());
	}

	@Test
	public void themeOfAFailedFirstLoadOpensNothing() {
		// The screen built in openHome is destroyed first, then rebuilt while the server is
		// unreachable.
		controller.destroy();
		offline();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// The loading dialog closing marks the failed load as ended.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		main.findViewById(R.id.theme_layout).performClick();
		// With no theme loaded, tapping the theme area starts nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void leavingBeforeTheLoadEndsIsQuiet() {
		// The screen is paused, stopped and destroyed before its load returns; settle then lets
		// the pending load come back, and the test passes only if nothing throws.
		UserCenterTest.serverHeld(() -> Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy());
		MapScreensTest.settle();
	}

	@Test
	public void tapsOpenThePageScreenOnTheItemsAddress() throws Exception {
		// Banner items open the news view on the WAP host, while the news pager uses NEWS_VIEW_URL
		// and adds type content; both name n01.
		assertPage(tapPage(R.id.viewPager), Constant.WAP_SERVICES + "/news/view/n01", "西宁至青海湖旅游专线开通");
		Intent news = tapPage(R.id.main_news_viewPager);
		assertPage(news, Constant.NEWS_VIEW_URL + "n01", "西宁至青海湖旅游专线开通");
		assertEquals("content", news.getStringExtra("type"));
		// Scenic and route addresses end with the location suffix from at(), for example
		// SCENIC_VIEW + b01 + ?isClient=1&lat=…&lng=….
		assertPage(tap(R.id.grid_view_scenic, 0), Constant.SCENIC_VIEW + "b01" + at(), "塔尔寺");
		Intent line = tap(R.id.line_list, 1);
		assertPage(line, Constant.LINE_VIEW + "l02" + at(), "青海湖二郎剑一日游");
		assertEquals("l02", line.getStringExtra("id"));
		assertPage(tap(R.id.preference_list, 0), Constant.WAP_SERVICES + "/preference/view/p01", "塔尔寺门票");
		Intent note = tap(R.id.travelnote_list, 0);
		assertPage(note, Constant.TRAVEL_NOTE_VIEW_URL + "t12", "高原反应那些事");
		assertEquals("travelnote", note.getStringExtra("type"));
		main.findViewById(R.id.theme_layout).performClick();
		Intent theme = shadowOf(main).getNextStartedActivity();
		assertPage(theme, Constant.WAP_SERVICES + "/theme/view/h01", "夏都避暑");
		// Only the theme page is opened with sharing turned on.
		assertTrue(theme.getBooleanExtra("hasShare", false));
		list(R.id.horizontal_list).getChildAt(0).performClick();
		// The first shortcut opens the comfort page on the WX host, also with the location suffix.
		assertPage(shadowOf(main).getNextStartedActivity(), Constant.WX_SERVICES + "/h5/pubhome/comfortClient" + at(), "旅游舒适度");
	}

	@Test
	public void menusAndMoreOpenTheirScreens() {
		// Menu cells 0 to 2 start a list with sort codes C, B and H; cell 3 opens the route screen
		// instead.
		String[] codes = {"C", "B", "H"};
		for (int i = 0; i < 3; i++) {
			assertEquals(codes[i], tap(R.id.main_menu, i).getStringExtra("sortCode"));
		}
		assertEquals("com.bribetor.travel.ui.LineFragActivity", tap(R.id.main_menu, 3).getComponent().getClassName());
		Intent food = tap(R.id.grid_view_delicacy, 1);
		assertEquals("com.bribetor.travel.ui.BusinessListActivity", food.getComponent().getClassName());
		assertEquals("L_SYR", food.getStringExtra("theme"));
		assertEquals("手抓羊肉", food.getStringExtra("themeText"));
		Intent wx = tap(R.id.grid_view_line, 1);
		assertEquals("com.bribetor.travel.ui.WXNewsListActivity", wx.getComponent().getClassName());
		assertEquals("TJWF_SSY", wx.getStringExtra("type"));
		list(R.id.horizontal_list).getChildAt(1).performClick();
		assertEquals("摇一摇", shadowOf(main).getNextStartedActivity().getStringExtra("name"));
		main.findViewById(R.id.scenic_right).performClick();
		assertEquals("L_MZ", shadowOf(main).getNextStartedActivity().getStringExtra("theme"));
		// With no signed-in user, the collect button shows a toast and then opens the login
		// screen.
		main.findViewById(R.id.top_normal_collect).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals("com.bribetor.travel.ui.LoginActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void floatingHeaderTakesOverPastTheDivider() {
		View floating = main.findViewById(R.id.main_float_head), inPage = main.findViewById(R.id.main_top_header);
		// Scrolling 10 px past the top of the route divider hides the in-page header and shows the
		// floating copy; scrolling back to 0 reverses both.
		main.findViewById(R.id.main_scrollview).scrollTo(0, main.findViewById(R.id.viewPager_layout_line).getTop() + 10);
		assertEquals(View.VISIBLE, floating.getVisibility());
		assertEquals(View.GONE, inPage.getVisibility());
		main.findViewById(R.id.main_scrollview).scrollTo(0, 0);
		assertEquals(View.GONE, floating.getVisibility());
		assertEquals(View.VISIBLE, inPage.getVisibility());
	}
}
