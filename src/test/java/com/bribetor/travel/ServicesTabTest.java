/*
 * Tests the services tab of MainActivity against the stub server. Before each test it builds the
 * activity, taps the services tab, settles any map and server work, and keeps the tab's BaiduMap.
 * Tests check the lists' adapters, the map's markers and the label pager, then tap items and check
 * the intent each tap starts. A pull-to-refresh is simulated by calling SwipeRefreshLayout's
 * private listener through reflection, and the looper clock is advanced three seconds to reach the
 * delayed reload. The cleanup destroys the activity only if the test has not already done so.
 */
package com.bribetor.travel;

import static com.bribetor.travel.UserCenterTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.bribetor.travel.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/** The services tab (FragmentTwo in MainActivity's second tab) against the stub server. */
public class ServicesTabTest extends ServerTestCase {
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private BaiduMap map;

	@Before
	public void openServices() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		main.findViewById(R.id.tab_service).performClick();
		// Settling here lets the tab's server loads and map drawing finish before the map is read.
		MapScreensTest.settle();
		map = ((TextureMapView) main.findViewById(R.id.frag_bmapView)).getMap();
	}

	@After
	public void close() {
		// leavingBeforeAPulledLoadFailsIsQuiet destroys the activity itself, and destroying it a
		// second time is avoided.
		if (!main.isDestroyed()) {
			controller.destroy();
		}
	}

	private AdapterView<?> list(int id) {
		return main.findViewById(id);
	}

	private Intent tap(AdapterView<?> v, int i) {
		// The tap is made with a freshly built row view, using i as both the position and the id.
		// The started intent it returns is consumed, so the next tap sees only its own intent.
		v.performItemClick(v.getAdapter().getView(i, null, v), i, i);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void showsTheServersDataMarkersAndCards() {
		assertEquals("9~24℃", text(main, R.id.weather_text));
		assertEquals(2, list(R.id.grid_view_shopping).getCount());
		View shop = list(R.id.grid_view_shopping).getAdapter().getView(0, null, list(R.id.grid_view_shopping));
		assertEquals("服装、小吃和特产店聚集，晚上灯光漂亮。", ((TextView) shop.findViewById(R.id.summary)).getText().toString());
		assertEquals(2, list(R.id.grid_view_eat).getCount());
		assertEquals(1, list(R.id.grid_view_play).getCount());
		assertEquals(2, list(R.id.activity_list).getCount());
		// the first label's businesses (塔尔寺, 北山土楼观) and the position marker
		assertEquals(2, MapScreensTest.markers(map).size());
		assertEquals(3, map.getOverlays().size());
		// A marker's title is split on commas, and the business name is the first field.
		assertEquals("塔尔寺", MapScreensTest.markers(map).get(0).getTitle().split(",")[0]);
		ViewPager labels = main.findViewById(R.id.pager);
		assertEquals(6, labels.getAdapter().getCount());
		// the second label's card: its businesses on the map
		labels.setCurrentItem(1);
		// Idling runs the page-change handling, which redraws the map with the second label's
		// businesses. Five markers are then expected instead of two.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, MapScreensTest.markers(map).size());
		View card = ((Fragment) labels.getAdapter().instantiateItem(labels, 1)).getView();
		assertEquals("民族风情", ((TextView) card.findViewById(R.id.name)).getText().toString());
		// a label opens its business list
		card.performClick();
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals("com.bribetor.travel.ui.BusinessListActivity", it.getComponent().getClassName());
		assertEquals("L_MZ", it.getStringExtra("theme"));
		assertEquals("民族风情", it.getStringExtra("themeText"));
		// The default passed is true, so a false result proves the extra was set to false.
		assertFalse(it.getBooleanExtra("hasAll", true));
		// a tap on the map opens the nearby search
		map.performMapClick(new LatLng(36.62, 101.78));
		assertEquals("周边查询", shadowOf(main).getNextStartedActivity().getStringExtra("name"));
	}

	@Test
	public void menuOpensTheSortsNewsAndFacilities() throws Exception {
		ViewPager menu = main.findViewById(R.id.viewPager_tow);
		assertEquals(2, menu.getAdapter().getCount());
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.viewGroup_tow)).getChildCount());
		AdapterView<?> first = ((View) menu.getAdapter().instantiateItem(menu, 0)).findViewById(R.id.frag_tow_menu);
		assertEquals(8, first.getCount());
		// The first seven menu items map to these sort codes in this order, and the eighth opens
		// CommonListActivity instead.
		String[] codes = {"C", "H", "B", "F", "G", "E", "A"};
		for (int i = 0; i < codes.length; i++) {
			assertEquals(codes[i], tap(first, i).getStringExtra("sortCode"));
		}
		assertEquals("com.bribetor.travel.ui.CommonListActivity", tap(first, 7).getComponent().getClassName());
		AdapterView<?> second = ((View) menu.getAdapter().instantiateItem(menu, 1)).findViewById(R.id.frag_tow_menu);
		Intent facility = tap(second, 1);
		assertEquals("com.bribetor.travel.ui.WapDetailActivity", facility.getComponent().getClassName());
		assertEquals(com.bribetor.travel.util.Constant.FACILITIES + "ZXFWJGZX", facility.getStringExtra("url"));
		// 自行车 and 公共厕所: the facilities of that type near the position the menu was made at
		String at = "?isClient=1&lat=36.62336&lng=101.784461";
		HomeTabTest.assertPage(tap(second, 0), com.bribetor.travel.util.Constant.WX_SERVICES + "/h5/business/facilities/zxc" + at, "自行车");
		HomeTabTest.assertPage(tap(second, 4), com.bribetor.travel.util.Constant.WX_SERVICES + "/h5/business/facilities/cs" + at, "公共厕所");
		// 更多 of the shops, and an activity
		main.findViewById(R.id.shopping_right).performClick();
		assertEquals("F", shadowOf(main).getNextStartedActivity().getStringExtra("sortCode"));
		Intent activity = tap(list(R.id.activity_list), 0);
		assertEquals("com.bribetor.travel.ui.ActivityDetailActivity", activity.getComponent().getClassName());
		assertEquals("e01", activity.getStringExtra("id"));
	}

	/** A pull on the page: the tab loads again 3 s later. */
	private void pull() throws Exception {
		// The listener is read by reflection because SwipeRefreshLayout keeps it in a private
		// field with no getter.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipe_container_two))).onRefresh();
	}

	@Test
	public void aPullShowsTheLabelsAsSentNow() throws Exception {
		// The label is changed before the pull, so the reload fetches the new name while the
		// screen still shows the old one.
		serve("labels", "L_MZ", "name", "民俗风情");
		pull();
		// Advancing the paused clock by three seconds runs the delayed reload.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		MapScreensTest.settle();
		ViewPager labels = main.findViewById(R.id.pager);
		View card = ((Fragment) labels.getAdapter().instantiateItem(labels, 1)).getView();
		assertEquals("民俗风情", ((TextView) card.findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void leavingBeforeAPulledLoadFailsIsQuiet() throws Exception {
		// Going offline before the pull makes the delayed reload fail.
		offline();
		pull();
		// The screen is destroyed before the three seconds pass, so the failing load returns to a
		// destroyed screen. The test passes if nothing throws.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		MapScreensTest.settle();
	}
}
