/*
 * Starts the scenic spot, tour route, attraction and business detail screens with the extras their
 * callers pass. It checks what each screen loads from the stub server and what each tap starts.
 * Small static helpers build a screen from key-value extras, tap views or list rows, and check the
 * next started intent's class and string extras. calls waits for the phone intent, which is
 * started off the main thread. Map checks read markers from the map's overlays and tell them apart
 * by their icon's resource name. Failures are produced by taking the server offline or making it
 * fail, and list screens are checked through their pull header, footer and tag.
 */
package com.bribetor.travel;

import static com.bribetor.travel.ContentListsTest.pull;
import static com.bribetor.travel.ContentListsTest.scrollToEnd;
import static com.bribetor.travel.UserCenterTest.text;
import static com.bribetor.travel.UserLoginTest.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.bribetor.travel.adapt.GridViewAttractionAdapter;
import com.bribetor.travel.ui.AttractionDetailActivity;
import com.bribetor.travel.ui.AttractionListActivity;
import com.bribetor.travel.ui.BusinessDetailActivity;
import com.bribetor.travel.ui.BusinessListActivity;
import com.bribetor.travel.ui.CommentOnAddActivity;
import com.bribetor.travel.ui.ImagePreviewActivity;
import com.bribetor.travel.ui.LoginActivity;
import com.bribetor.travel.ui.ScenicDetailActivity;
import com.bribetor.travel.ui.ScenicNavDetailActivity;
import com.bribetor.travel.ui.ScenicNavListActivity;
import com.bribetor.travel.ui.WapDetailActivity;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.Constant;
import com.bribetor.travel.view.InViewPager;
import com.bribetor.travel.view.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Data;

/** The scenic spot, tour route, attraction and business detail screens, started as their callers start them. */
public class ScenicScreensTest extends ServerTestCase {
	@Before
	public void screenWidth() {
		Constant.widthPixels = 480; // set by AppStart; the grid cells size their pictures from it
	}

	static <T extends Activity> ActivityController<T> build(Class<T> c, String... extras) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), c);
		// Extras come as key, value pairs; a trailing key with no value is skipped by the i + 1
		// bound.
		for (int i = 0; i + 1 < extras.length; i += 2)
			it.putExtra(extras[i], extras[i + 1]);
		// setup runs the screen through create, start and resume, so its first load has already
		// begun when this returns.
		return Robolectric.buildActivity(c, it).setup();
	}

	static <T extends Activity> T start(Class<T> c, String... extras) {
		return build(c, extras).get();
	}

	static AdapterView<?> list(Activity a, int id) {
		return (AdapterView<?>) a.findViewById(id);
	}

	static void tapItem(AdapterView<?> list, int position) {
		// Builds the row view for the position and passes the position as the id as well.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The screen the last tap started: its class and the given extras. */
	static Intent started(Activity a, Class<?> c, String... extras) {
		Intent it = awaitStarted(a, c);
		// Each pair is a key and its expected value; the key is also the assertion message, so a
		// failure names the extra.
		for (int i = 0; i + 1 < extras.length; i += 2)
			assertEquals(extras[i], extras[i + 1], it.getStringExtra(extras[i]));
		return it;
	}

	static Intent tap(Activity a, int id, Class<?> c, String... extras) {
		a.findViewById(id).performClick();
		return started(a, c, extras);
	}

	static BaiduMap map(Activity a, int id) {
		return ((TextureMapView) a.findViewById(id)).getMap();
	}

	static List<Marker> markers(BaiduMap map) {
		List<Marker> r = new ArrayList<>();
		for (Overlay o : map.getOverlays())
			if (o instanceof Marker) r.add((Marker) o);
		return r;
	}

	static String icon(Marker m) {
		// Markers are identified by the entry name of their icon resource, for example ditu_now or
		// ditu_mark_1.
		return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(m.getIcon().getResourceId());
	}

	/** The call the last tap started (BaseActivity.callPhone starts it from a thread). */
	static void calls(Activity a, int id, String phone) {
		a.findViewById(id).performClick();
		// A one-slot array lets the lambda keep the intent it found, because locals captured by a
		// lambda must be effectively final.
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes what it returns, so the intent is kept from the poll that
		// found it rather than read a second time.
		await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_CALL, next[0].getAction());
		assertEquals("tel:" + phone, next[0].getDataString());
	}

	// ------------------------------------------------------------------------ business detail

	@Test
	public void businessDetailShowsTheBusinessAndOpensItsLinks() {
		BusinessDetailActivity a = start(BusinessDetailActivity.class, "name", "西宁宾馆", "id", "b06", "sortCode", "B");
		await(() -> "西宁宾馆".equals(text(a, R.id.business_name)));
		assertEquals("冬春季：00:00-24:00", text(a, R.id.spring_time));
		assertEquals("人均消费380", text(a, R.id.average_spend));
		assertEquals("距离 0.4KM", text(a, R.id.distance));
		// The more-images badge shows the image count, 2, and the preview then receives a list of
		// the same size.
		assertEquals("2", text(a, R.id.business_imgShowMore));
		assertEquals(1, list(a, R.id.business_comment_list).getCount());
		AdapterView<?> food = list(a, R.id.grid_view_food);
		assertEquals(3, food.getCount());
		assertEquals("老马牛肉面", ((Map<?, ?>) food.getItemAtPosition(0)).get("name")); // the nearest to the hotel
		// The first marker is the business itself, placed at its stored coordinates.
		LatLng at = markers(map(a, R.id.business_map_view_new)).get(0).getPosition();
		assertEquals(36.6250, at.latitude, 1e-9);
		assertEquals(101.7800, at.longitude, 1e-9);

		Intent preview = tap(a, R.id.business_imgShowMore, ImagePreviewActivity.class);
		assertEquals(2, ((List<?>) preview.getSerializableExtra("imageList")).size());
		calls(a, R.id.tel_icon, "0971-8238701");
		tap(a, R.id.business_comment_all, WapDetailActivity.class,
				"id", "b06", "type", "", "url", Constant.COMMENT_LIST_URL + "b06", "name", "西宁宾馆评论");
		// With no Cache.userId, writing a comment goes to login; once an id is set, the same tap
		// opens the comment form with module B.
		tap(a, R.id.write_comment, LoginActivity.class);
		Cache.userId = "u01";
		tap(a, R.id.write_comment, CommentOnAddActivity.class, "id", "b06", "moduleId", "B");
		tap(a, R.id.food_layout, BusinessListActivity.class, "sortCode", "H");
		tap(a, R.id.scenic_layout, BusinessListActivity.class, "sortCode", "C");
		tap(a, R.id.hotel_layout, BusinessListActivity.class, "sortCode", "B");
		tapItem(list(a, R.id.grid_view_scenic), 0);
		// The scenic grid opens ScenicDetailActivity with both id and scenicId set to the spot,
		// b02.
		started(a, ScenicDetailActivity.class, "sortCode", "C", "id", "b02", "scenicId", "b02", "name", "东关清真大寺");
	}

	@Test
	public void aFoodOrHotelTapShowsThatBusinessInPlace() {
		BusinessDetailActivity a = start(BusinessDetailActivity.class, "name", "西宁宾馆", "id", "b06", "sortCode", "B");
		await(() -> list(a, R.id.grid_view_food).getCount() == 3);
		// A food cell reloads this same screen with the chosen business instead of starting
		// another one.
		tapItem(list(a, R.id.grid_view_food), 0);
		await(() -> "老马牛肉面".equals(text(a, R.id.business_name)));
		assertEquals("老马牛肉面", text(a, R.id.index_head_title));
		assertEquals("冬春季：06:30-14:00", text(a, R.id.spring_time));
		// the hotel's comment is gone: the noodle shop has none
		assertEquals(0, list(a, R.id.business_comment_list).getCount());
		assertEquals(View.GONE, a.findViewById(R.id.business_comment_all).getVisibility());
		Cache.userId = "u01";
		// The comment form now targets the noodle shop, b11, with its sort H as the module.
		tap(a, R.id.write_comment, CommentOnAddActivity.class, "id", "b11", "moduleId", "H");
	}

	@Test
	public void theRouteGoesToAnInstalledMapAppWithItsRegion() {
		BusinessDetailActivity a = start(BusinessDetailActivity.class, "name", "西宁宾馆", "id", "b06", "sortCode", "B");
		await(() -> "西宁宾馆".equals(text(a, R.id.business_name)));
		a.findViewById(R.id.address_layout).performClick();
		// With no map app installed, tapping the address only shows a toast.
		assertEquals("未安装任何抵用应用", ShadowToast.getTextOfLatestToast());

		// Registering a package named com.baidu.BaiduMap makes the popup offer that app.
		PackageInfo baidu = new PackageInfo();
		baidu.packageName = "com.baidu.BaiduMap";
		shadowOf(a.getPackageManager()).installPackage(baidu);
		// The route link carries the destination's coordinates and address, driving mode and the
		// region value.
		assertTrue(baiduRoute(a).contains("&destination=latlng:36.6250,101.7800|name:西宁市城中区七一路215号&mode=driving&region=洛阳&referer="));
		// The scenic screen builds the same kind of link from its own coordinates and address.
		ScenicDetailActivity s = start(ScenicDetailActivity.class, "name", "塔尔寺", "scenicId", "b01");
		await(() -> "塔尔寺".equals(text(s, R.id.scenic_name)));
		assertTrue(baiduRoute(s).contains("&destination=latlng:36.4870,101.5700|name:西宁市湟中区鲁沙尔镇金塔路56号&mode=driving&region=洛阳&referer="));
	}

	@Test
	public void businessDetailShowsShortTimesAsTheyAreAndNoStaleDistance() {
		// 西宁宾馆's hours as sent; 马忠食府 (the first food cell: no position, no distance)
		serve("businesses", "b06", "wsTime", "全天", "saTime", "9:0017:00");
		// An empty latitude leaves b10 with no position, so its cell has no distance.
		serve("businesses", "b10", "latitude", "");
		BusinessDetailActivity a = start(BusinessDetailActivity.class, "name", "西宁宾馆", "id", "b06", "sortCode", "B");
		await(() -> "西宁宾馆".equals(text(a, R.id.business_name)));
		assertEquals("冬春季：全天", text(a, R.id.spring_time));
		assertEquals("夏秋季：9:0017:00", text(a, R.id.winter_time));
		AdapterView<?> food = list(a, R.id.grid_view_food);
		// Cell 1, which has a distance, is built first and then reused for cell 0, so its summary
		// must be hidden again rather than keep the earlier distance.
		View cell = food.getAdapter().getView(1, null, food);
		assertEquals(View.GONE, food.getAdapter().getView(0, cell, food).findViewById(R.id.summary).getVisibility());
	}

	/** Taps the address, then Baidu Maps in the popup (the only map app installed): the route link. */
	private static String baiduRoute(Activity a) {
		a.findViewById(R.id.address_layout).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View menu = popup.getContentView();
		// Only the Baidu package is installed, so the gaode entry is hidden.
		assertEquals(View.GONE, menu.findViewById(R.id.gaode_app).getVisibility());
		menu.findViewById(R.id.baidu_app).performClick();
		Intent route = shadowOf(a).getNextStartedActivity();
		assertEquals("com.baidu.BaiduMap", route.getPackage());
		// Choosing an app closes the popup.
		assertTrue(!popup.isShowing());
		return route.getDataString();
	}

	// ------------------------------------------------------------------------ scenic detail

	@Test
	public void scenicDetailShowsTheSpotAndOpensItsParts() {
		// as AttractionDetailActivity starts it
		ScenicDetailActivity a = start(ScenicDetailActivity.class, "name", "塔尔寺", "scenicId", "b01");
		await(() -> "塔尔寺".equals(text(a, R.id.scenic_name)));
		assertEquals("A", text(a, R.id.level)); // starLev 5
		assertEquals("2", text(a, R.id.imgShowMore));
		assertEquals("距离 24.4KM", text(a, R.id.scenic_distance));
		assertEquals("西宁汽车站乘坐909路至塔尔寺站", text(a, R.id.scenic_arrive_summary));
		assertEquals("3", text(a, R.id.comment_cnt));
		// The screen shows the three comments, four attractions and two tour routes of b01.
		assertEquals(3, list(a, R.id.comment_item_list).getCount());
		assertEquals(4, list(a, R.id.grid_view_attraction).getCount());
		assertEquals(2, list(a, R.id.scenic_nav_item_list).getCount());

		tapItem(list(a, R.id.grid_view_attraction), 0);
		started(a, AttractionDetailActivity.class, "id", "a01", "name", "大金瓦殿", "scenicId", "b01");
		tapItem(list(a, R.id.scenic_nav_item_list), 0);
		started(a, ScenicNavDetailActivity.class, "id", "r01", "name", "塔尔寺经典游");
		// Two views each open the route list and two open the attraction list, all with the spot's
		// name and id.
		tap(a, R.id.nbyd, ScenicNavListActivity.class, "name", "塔尔寺", "scenicId", "b01");
		tap(a, R.id.science_nav_all, ScenicNavListActivity.class, "name", "塔尔寺", "scenicId", "b01");
		tap(a, R.id.tjjd, AttractionListActivity.class, "name", "塔尔寺", "scenicId", "b01");
		tap(a, R.id.attraction_layout, AttractionListActivity.class, "name", "塔尔寺", "scenicId", "b01");
		tap(a, R.id.scenic_imgShow, ImagePreviewActivity.class);
		tap(a, R.id.science_comment_all, WapDetailActivity.class, "id", "b01", "url", Constant.COMMENT_LIST_URL + "b01", "name", "塔尔寺评论");
		// The spot's phone number is dialled through the same delayed start checked by calls.
		calls(a, R.id.scenic_tel_icon, "0971-2232357");
		Cache.userId = "u01";
		tap(a, R.id.write_comment, CommentOnAddActivity.class, "id", "b01", "moduleId", "C");
	}

	@Test
	public void scenicDetailReloadsOnReturnAndReportsAFailedLoad() {
		// Built through build so the controller is kept and the screen can be paused and resumed
		// later.
		ActivityController<ScenicDetailActivity> c = build(ScenicDetailActivity.class, "name", "北山土楼观", "scenicId", "b03");
		ScenicDetailActivity a = c.get();
		await(() -> "1".equals(text(a, R.id.comment_cnt)));
		// The comment is added to the server's data directly, as if it had been written on the
		// comment form.
		Data.comments.add(Data.map("id", "c99", "objectId", "b03", "nickName", "游客小明", "lev", "2",
				"content", "秋天红叶很美", "issueDate", "2025-10-01 09:00:00"));
		c.pause().resume(); // back from writing a comment
		await(() -> "2".equals(text(a, R.id.comment_cnt)));
		// The newest comment is listed first.
		assertEquals("秋天红叶很美", ((Map<?, ?>) list(a, R.id.comment_item_list).getItemAtPosition(0)).get("content"));

		start(ScenicDetailActivity.class, "name", "西宁宾馆", "scenicId", "b06"); // not a scenic spot
		// The failed load shows the generic error toast.
		await(() -> "数据加载异常".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aGridCellForAnAttractionWithoutContentShowsNoSummary() {
		// The adapter is used on its own, with no screen: one item has content and the next has an
		// empty string.
		List<Map<String, String>> items = new ArrayList<>();
		items.add(Map.of("name", "大金瓦殿", "content", "塔尔寺的主殿"));
		items.add(Map.of("name", "小花寺", "content", ""));
		GridViewAttractionAdapter grid = new GridViewAttractionAdapter(RuntimeEnvironment.getApplication(), items, R.layout.attraction_gridview_list_view);
		View cell = grid.getView(0, null, null);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.summary).getVisibility());
		grid.getView(1, cell, null); // the cell reused for the next item
		assertEquals(View.GONE, cell.findViewById(R.id.summary).getVisibility());
	}

	// ------------------------------------------------------------------------ tour routes

	@Test
	public void scenicGuideListShowsTheRoutesAndOpensOne() {
		ScenicNavListActivity a = start(ScenicNavListActivity.class, "name", "塔尔寺", "scenicId", "b01");
		PullToRefreshListView routes = (PullToRefreshListView) a.findViewById(R.id.scenic_nav_list);
		await(() -> routes.getCount() == 4); // header, two routes, footer
		assertEquals("塔尔寺内部导览", text(a, R.id.index_head_title));
		// The list's tag holds its paging state; it reads 3 once a short first page shows there is
		// nothing more to load.
		assertEquals(3, routes.getTag()); // one short page: all loaded
		// Position 2 is the second route, because position 0 is the pull header.
		tapItem(routes, 2);
		started(a, ScenicNavDetailActivity.class, "name", "塔尔寺快速游", "id", "r02");
	}

	@Test
	public void guideDetailKeepsPagerAndMapInStep() {
		ScenicNavDetailActivity a = start(ScenicNavDetailActivity.class, "name", "塔尔寺经典游", "id", "r01");
		InViewPager pager = (InViewPager) a.findViewById(R.id.scenic_nav_pager_view);
		// Four stops make four pages, and later four dots.
		await(() -> pager.getAdapter().getCount() == 4);
		assertEquals("塔尔寺经典游", text(a, R.id.index_head_title));
		String[] stops = {"a04", "a01", "a02", "a03"}; // the route's order
		BaiduMap map = map(a, R.id.scenic_nav_map_view);
		List<Marker> numbered = new ArrayList<>();
		// The ditu_now marker marks the current stop, so it is left out to keep only the numbered
		// stop markers.
		for (Marker m : markers(map))
			if (!icon(m).equals("ditu_now")) numbered.add(m);
		assertEquals(4, numbered.size());
		Polyline line = null;
		// The last Polyline among the overlays is kept; its points follow the stops in route
		// order.
		for (Overlay o : map.getOverlays())
			if (o instanceof Polyline) line = (Polyline) o;
		// For each stop i the marker has icon ditu_mark_(i + 1), the stop's stored latitude, the
		// line's i-th point and a title ending in the stop id; for example i = 0 is a04 with
		// ditu_mark_1.
		for (int i = 0; i < 4; i++) {
			Map<String, Object> stop = Data.find("attractions", stops[i]);
			LatLng at = numbered.get(i).getPosition();
			assertEquals("ditu_mark_" + (i + 1), icon(numbered.get(i)));
			assertEquals(Double.parseDouble((String) stop.get("latitude")), at.latitude, 1e-9);
			assertEquals(at, line.getPoints().get(i));
			assertTrue(numbered.get(i).getTitle().endsWith("," + stops[i]));
		}
		assertCurrent(a, map, numbered.get(0).getPosition(), 0);

		// Selecting page 2 and idling the looper applies the map update the change posted.
		pager.setCurrentItem(2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The markers are collected again after the change before their z-indexes are read.
		numbered.clear();
		for (Marker m : markers(map))
			if (!icon(m).equals("ditu_now")) numbered.add(m);
		assertEquals(2, numbered.get(2).getZIndex()); // the selected stop's number on top
		assertEquals(1, numbered.get(0).getZIndex());
		assertCurrent(a, map, numbered.get(2).getPosition(), 2);
		// Pages are reused views, so every child is searched: exactly one must show 大经堂, the name
		// of a02, the third stop.
		View page = pager.getChildAt(0);
		int named = 0; // the last page keeps its own stop's text
		for (int i = 0; i < pager.getChildCount(); i++)
			if ("大经堂".equals(((TextView) pager.getChildAt(i).findViewById(R.id.nav_detatil_name)).getText().toString())) {
				page = pager.getChildAt(i);
				named++;
			}
		assertEquals(1, named);
		assertEquals("寺内最大的建筑，可容纳数千僧人诵经。", ((TextView) page.findViewById(R.id.nav_detail_summary)).getText().toString());
	}

	/** The map centres on stop i with the ditu_now mark there, and dot i alone is orange. */
	private static void assertCurrent(Activity a, BaiduMap map, LatLng stop, int i) {
		assertEquals(stop, map.getMapStatus().target);
		// Exactly one ditu_now marker must exist, and it must sit on the stop.
		int now = 0;
		for (Marker m : markers(map))
			if (icon(m).equals("ditu_now")) {
				now++;
				assertEquals(stop, m.getPosition());
			}
		assertEquals(1, now);
		LinearLayout dots = (LinearLayout) a.findViewById(R.id.scenic_nav_group);
		assertEquals(4, dots.getChildCount());
		// Dots are compared by the drawable resource their background was created from.
		for (int d = 0; d < 4; d++)
			assertEquals(d == i ? R.drawable.orange_poion : R.drawable.black_poion,
					shadowOf(((ImageView) dots.getChildAt(d)).getBackground()).getCreatedFromResId());
	}

	@Test
	public void aFailedRouteListRefreshEnds() {
		ScenicNavListActivity a = start(ScenicNavListActivity.class, "name", "塔尔寺", "scenicId", "b01");
		PullToRefreshListView routes = (PullToRefreshListView) a.findViewById(R.id.scenic_nav_list);
		await(() -> routes.getCount() == 4);
		offline();
		// Going offline after the first load makes the pull fail while the four rows stay in
		// place.
		pull(routes);
		assertFailureShown(a);
		assertEquals(4, routes.getCount()); // the routes stay
	}

	/** The failed load's spinners are gone, the header is closed and the footer tells of the failure. */
	private static void assertFailureShown(Activity a) {
		// The footer spinner disappearing marks the end of the failed load.
		await(() -> a.findViewById(R.id.listview_foot_progress).getVisibility() == View.GONE);
		// The header reading 下拉刷新 again shows it has closed.
		assertEquals("下拉刷新", text(a, R.id.pull_to_refresh_tips));
		assertEquals("数据加载异常", text(a, R.id.listview_foot_more));
	}

	// ------------------------------------------------------------------------ attractions

	@Test
	public void attractionListPagesAndOpensAnAttraction() {
		AttractionListActivity a = start(AttractionListActivity.class, "name", "塔尔寺", "scenicId", "b01");
		PullToRefreshListView rows = (PullToRefreshListView) a.findViewById(R.id.attraction_list);
		await(() -> rows.getCount() == 12); // header, a page of 10, footer
		// The footer reads 更多 after a full first page of 10.
		assertEquals("更多", text(a, R.id.listview_foot_more));
		// Selecting the footer and then reporting an idle scroll to the list's listener makes it
		// ask for page 2.
		rows.setSelection(11);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		shadowOf(rows).getOnScrollListener().onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Page 2 adds two rows, 14 in all, and the footer then reports everything loaded.
		await(() -> rows.getCount() == 14);
		assertEquals("已加载全部", text(a, R.id.listview_foot_more));
		// Position 11 is the first row of page 2, since the header is at 0 and page 1 fills
		// positions 1 to 10.
		tapItem(rows, 11);
		started(a, AttractionDetailActivity.class, "name", "时轮塔", "id", "a17", "scenicId", "b01");
	}

	@Test
	public void aFailedAttractionPageOrRefreshCanBeRetried() {
		AttractionListActivity a = start(AttractionListActivity.class, "name", "塔尔寺", "scenicId", "b01");
		PullToRefreshListView rows = (PullToRefreshListView) a.findViewById(R.id.attraction_list);
		await(() -> rows.getCount() == 12);
		offline();
		scrollToEnd(rows);
		assertFailureShown(a);
		// Tag 1 is left after the failed page, and the next scroll to the end asks for page 2
		// again.
		assertEquals(1, rows.getTag());
		online();
		scrollToEnd(rows); // page 2 again
		await(() -> rows.getCount() == 14);
		assertEquals("已加载全部", text(a, R.id.listview_foot_more));
		// A server error on refresh is reported the same way and keeps all 14 rows.
		serverFails();
		pull(rows);
		assertFailureShown(a);
		assertEquals(14, rows.getCount());
	}

	@Test
	public void attractionDetailTapsWaitForALoad() {
		offline();
		AttractionDetailActivity a = start(AttractionDetailActivity.class, "id", "a02", "name", "大经堂", "scenicId", "b01");
		await(() -> "数据加载异常".equals(ShadowToast.getTextOfLatestToast()));
		// With the first load failed, neither tap has anything to open, so nothing starts.
		a.findViewById(R.id.attracton_all).performClick();
		a.findViewById(R.id.scenic_layout).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void attractionDetailShowsItsRelatedAttractionsAndScenicSpot() {
		AttractionDetailActivity a = start(AttractionDetailActivity.class, "id", "a02", "name", "大经堂", "scenicId", "b01");
		await(() -> "大经堂".equals(text(a, R.id.attraction_name)));
		assertEquals("寺内最大的建筑，可容纳数千僧人诵经。", text(a, R.id.attraction_summary));
		// The spot name is shown with a leading space.
		assertEquals(" 塔尔寺", text(a, R.id.scenic_name));
		ListView related = (ListView) a.findViewById(R.id.attraction_item_list);
		assertEquals(11, related.getCount()); // the spot's other attractions

		tap(a, R.id.attracton_all, AttractionListActivity.class, "name", "塔尔寺", "scenicId", "b01");
		tap(a, R.id.scenic_layout, ScenicDetailActivity.class, "name", "塔尔寺", "scenicId", "b01");
		// The name is read before the tap, because the screen then loads the chosen attraction in
		// place.
		String next = (String) ((Map<?, ?>) related.getItemAtPosition(0)).get("name");
		tapItem(related, 0); // shown in place
		await(() -> next.equals(text(a, R.id.attraction_name)));
		assertEquals(next, text(a, R.id.index_head_title));
	}
}
