/*
 * Drives BusinessListActivity through paging, pull-to-refresh, sorting, theme filtering, the map
 * and search buttons, empty and failed loads, and row reuse. Each test first calls `open`, which
 * builds the activity from an intent, keeps its controller and list, and settles it. `close`
 * destroys that controller after every test. `ids` reads the `id` key of every data row from the
 * adapter that the header-wrapping adapter holds. `tapTheme` opens the theme popup, taps one tag
 * and settles, so a test can assert on the reloaded rows.
 */
package com.bribetor.travel;

import static com.bribetor.travel.UserCenterTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bribetor.travel.ui.BusinessListActivity;
import com.bribetor.travel.ui.BusinessMapListActivity;
import com.bribetor.travel.ui.MapActivity;
import com.bribetor.travel.ui.WapDetailActivity;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.Constant;
import com.bribetor.travel.view.PullToRefreshListView;
import com.bribetor.travel.view.TagCloudView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Data;

/** The business list (BusinessListActivity) against the stub server. */
public class BusinessListTest extends ServerTestCase {
	/**
	 * Set by `open`, which every test here calls before `close` runs.
	 */
	private ActivityController<BusinessListActivity> controller;
	private BusinessListActivity screen;
	private PullToRefreshListView list;

	@After
	public void close() {
		controller.destroy();
	}

	private void open(Intent intent) {
		controller = Robolectric.buildActivity(BusinessListActivity.class, intent).setup();
		screen = controller.get();
		list = screen.findViewById(R.id.businessList);
		// Settling here means the first page is already loaded when `open` returns.
		MapScreensTest.settle();
	}

	private static Intent sort(String sortCode) {
		return new Intent(RuntimeEnvironment.getApplication(), BusinessListActivity.class).putExtra("sortCode", sortCode);
	}

	/** The ids of the rows shown, in order. */
	@SuppressWarnings("unchecked")
	private List<String> ids() {
		// The list's own adapter also counts header and footer views; unwrapping it leaves only
		// data rows, each a map holding an `id`.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			ids.add(((Map<String, String>) rows.getItem(i)).get("id"));
		}
		return ids;
	}

	/** Opens the theme popup and taps its tag at position i (the list then reloads). */
	static TagCloudView tapTheme(Activity screen, int i) {
		screen.findViewById(R.id.theme).performClick();
		// The popup returned is the one the theme click just showed.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TagCloudView tags = popup.getContentView().findViewById(R.id.tag_cloud_view_8);
		// A negative index only opens the popup, leaving the tags unselected so the test can
		// inspect them.
		if (i >= 0) {
			tags.getChildAt(i).performClick();
			MapScreensTest.settle();
		}
		return tags;
	}

	@Test
	public void pagesWithLoadMoreAndOpensTheBusinessPage() {
		open(new Intent(RuntimeEnvironment.getApplication(), BusinessListActivity.class));
		assertEquals(10, ids().size());
		assertEquals("更多", text(screen, R.id.listview_foot_more));
		// scrolled to the footer: the next page comes and it is the last
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		MapScreensTest.settle();
		assertEquals(15, ids().size());
		// After the final page the list tag holds 3; an empty result leaves 4.
		assertEquals(3, list.getTag());
		assertEquals("已加载全部", text(screen, R.id.listview_foot_more));
		// pulled down from the top: the first page again
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// All events share one timestamp; the moves go from y 20 to 600 in 20 px steps, 30 of
		// them, far below the y 10 down point, so the pull passes the refresh distance.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 20; y <= 600; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
		MapScreensTest.settle();
		assertEquals(10, ids().size());
		assertEquals("更多", text(screen, R.id.listview_foot_more));
		// most comments first: 塔尔寺 (3), its row with its newest one; then the first row tapped opens its scenic page
		assertEquals("b01", ids().get(0));
		// Position 2 of the list's adapter is the first data row (b01), so two header rows come
		// before the data; the comment is shown with the nickname prefix.
		assertEquals("游客小明：寺里的壁画非常精美。", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.business_comment)).getText().toString());
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(WapDetailActivity.class.getName(), page.getComponent().getClassName());
		// The scenic URL is the base plus the id, followed by isClient=1 and the current
		// Cache.position coordinates.
		assertEquals(Constant.SCENIC_VIEW + "b01?isClient=1&lat=" + Cache.position.getLatitude() + "&lng="
				+ Cache.position.getLongitude(), page.getStringExtra("url"));
		assertEquals("塔尔寺", page.getStringExtra("name"));
	}

	@Test
	public void sortsByDistanceFromTheFixAndByComments() {
		// the device stands at the wildlife park; the map screen takes the fix
		System.setProperty("location.latitude", "36.6391");
		System.setProperty("location.longitude", "101.7212");
		ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class).setup();
		await(() -> Cache.position.getLatitude() == 36.6391);
		map.destroy();
		open(sort("C"));
		// From this fix b05 is nearest and b01 farthest, so the distance sort gives exactly the
		// reverse of the comment order, and tapping comments restores it.
		assertEquals(List.of("b01", "b02", "b03", "b04", "b05"), ids());
		screen.findViewById(R.id.distance).performClick();
		MapScreensTest.settle();
		assertEquals(List.of("b05", "b04", "b03", "b02", "b01"), ids());
		screen.findViewById(R.id.commentOn).performClick();
		MapScreensTest.settle();
		assertEquals(List.of("b01", "b02", "b03", "b04", "b05"), ids());
	}

	@Test
	public void themeFromTheTagCloudFiltersAndAllShowsEveryTheme() {
		open(sort("C"));
		// Tag 3 is a theme only b05 carries; its label and summary appear, while tag 0, the all
		// tag, brings back all five rows and hides the summary.
		tapTheme(screen, 3);
		assertEquals(List.of("b05"), ids());
		assertEquals("休闲度假", text(screen, R.id.theme_text));
		assertEquals("适合亲子的休闲去处", text(screen, R.id.business_theme_mary));
		TagCloudView tags = tapTheme(screen, 0);
		assertEquals("全部", ((TextView) tags.getChildAt(0)).getText().toString());
		assertEquals(5, ids().size());
		assertEquals(View.GONE, screen.findViewById(R.id.business_theme_mary).getVisibility());
	}

	@Test
	public void labelListHasNoAllAndItsThemesAreTheLabelsOfItsSort() {
		// With hasAll false the cloud has no all tag: three tags, the first being the passed
		// theme, already selected.
		open(new Intent(RuntimeEnvironment.getApplication(), BusinessListActivity.class)
				.putExtra("theme", "L_FJ").putExtra("themeText", "佛道圣地").putExtra("hasAll", false));
		assertEquals(List.of("b01", "b03"), ids());
		TagCloudView tags = tapTheme(screen, -1);
		assertEquals(3, tags.getChildCount());
		assertEquals("佛道圣地", ((TextView) tags.getChildAt(0)).getText().toString());
		assertTrue(tags.getChildAt(0).isSelected());
		assertFalse(tags.getChildAt(1).isSelected());
	}

	@Test
	public void mapAndSearchCarryTheSelection() {
		open(sort("H"));
		// Under sort H, tag 2 is the XCKC theme, and the map intent carries the sort, the theme
		// and its label.
		tapTheme(screen, 2);
		screen.findViewById(R.id.head_operate).performClick();
		Intent map = shadowOf(screen).getNextStartedActivity();
		assertEquals(BusinessMapListActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("H", map.getStringExtra("sortCode"));
		assertEquals("XCKC", map.getStringExtra("theme"));
		assertEquals("小吃快餐", map.getStringExtra("themeText"));
		// The default passed is false, so true proves hasAll was sent and is true.
		assertTrue(map.getBooleanExtra("hasAll", false));
		screen.findViewById(R.id.head_search).performClick();
		Intent search = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.bribetor.travel.ui.SearchAllActivity", search.getComponent().getClassName());
		assertEquals("H", search.getStringExtra("sortCode"));
	}

	@Test
	public void emptyResultSaysUpdatingAndKeepsTheMapClosed() {
		// Sort Z returns no rows, so the list tag is 4, the footer says the data is being updated,
		// and the map button starts nothing.
		open(sort("Z"));
		assertEquals(4, list.getTag());
		assertEquals("正在更新中，请稍后查看", text(screen, R.id.listview_foot_more));
		screen.findViewById(R.id.head_operate).performClick();
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void aFailedPageOrPullCanBeDoneAgain() {
		open(new Intent(RuntimeEnvironment.getApplication(), BusinessListActivity.class));
		// Going offline before the scroll makes the next page fail. After going back online, the
		// same scroll loads it to 15 rows, so a failed page can be asked for again.
		offline();
		ContentListsTest.scrollToEnd(list);
		MapScreensTest.settle();
		assertEquals("数据加载异常", text(screen, R.id.listview_foot_more));
		online();
		ContentListsTest.scrollToEnd(list);
		MapScreensTest.settle();
		assertEquals(15, ids().size());
		offline();
		ContentListsTest.pull(list);
		MapScreensTest.settle();
		// A pull that fails returns the tip to its idle text and hides the footer spinner.
		assertEquals("下拉刷新", text(screen, R.id.pull_to_refresh_tips));
		assertEquals(View.GONE, screen.findViewById(R.id.listview_foot_progress).getVisibility());
	}

	@Test
	public void aReusedRowShowsACommentWithoutNickname() {
		// Added before `open`, so b02's first page carries a comment with an empty nickname.
		Data.comments.add(Data.map("id", "c99", "objectId", "b02", "nickName", "", "content", "很安静。", "issueDate", "2025-07-01 08:00:00"));
		open(sort("C"));
		// 塔尔寺's row (most comments), then 东关清真大寺's in the same view
		View row = list.getAdapter().getView(3, list.getAdapter().getView(2, null, list), list);
		assertEquals("很安静。", ((TextView) row.findViewById(R.id.business_comment)).getText().toString());
	}
}
