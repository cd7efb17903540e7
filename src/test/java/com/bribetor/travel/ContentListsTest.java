package com.bribetor.travel;

import static com.bribetor.travel.UserCenterTest.rows;
import static com.bribetor.travel.UserCenterTest.text;
import static com.bribetor.travel.UserLoginTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.travel.ui.ActivityDetailActivity;
import com.bribetor.travel.ui.ActivityListActivity;
import com.bribetor.travel.ui.CommonListActivity;
import com.bribetor.travel.ui.LineFragActivity;
import com.bribetor.travel.ui.LineListActivity;
import com.bribetor.travel.ui.PreferenceListActivity;
import com.bribetor.travel.ui.TravelnoteListActivity;
import com.bribetor.travel.ui.WXNewsListActivity;
import com.bribetor.travel.ui.WapDetailActivity;
import com.bribetor.travel.util.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The paged list screens: each shows the server's first page, loads the next one when the footer
 * comes into view, goes back to the first page on a pull, and a tap opens the row's page.
 */
public class ContentListsTest extends ServerTestCase {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Scrolls the footer into view and lets the list settle, as a finger lifting after a swipe does. */
	static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Pulls the list down from its first row (a headline carousel above it keeps its own drags) and lets go. */
	static void pull(ListView list) {
		list.setSelection(0);
		idle();
		int top = list.getChildAt(list.getHeaderViewsCount()).getTop() + 1;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, top, 0));
		for (int y = 20; y <= 400; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 5, top + y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 5, top + 400, 0));
	}

	/**
	 * First page of 10, the next page at the footer (then totalRows, footer text lastFooter), a pull back
	 * to the first page; returns the list.
	 */
	private static ListView paged(Activity a, int listId, int totalRows, String lastFooter) {
		ListView list = a.findViewById(listId);
		await(() -> rows(a, listId) == 10);
		assertEquals("更多", text(a, R.id.listview_foot_more));
		scrollToEnd(list);
		await(() -> rows(a, listId) == totalRows);
		assertEquals(lastFooter, text(a, R.id.listview_foot_more));
		pull(list);
		await(() -> rows(a, listId) == 10);
		assertEquals("更多", text(a, R.id.listview_foot_more));
		return list;
	}

	/** Taps data row i (below the list's headers) and returns the page it opens. */
	private static Intent tap(Activity a, ListView list, int i) {
		list.setSelection(0);
		idle();
		shadowOf(a).clearNextStartedActivities();
		int position = list.getHeaderViewsCount() + i;
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		return shadowOf(a).getNextStartedActivity();
	}

	private static void assertPage(Intent it, String url, String id, String name) {
		assertEquals(WapDetailActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(url, it.getStringExtra("url"));
		assertEquals(id, it.getStringExtra("id"));
		assertEquals(name, it.getStringExtra("name"));
	}

	@Test
	public void linesScreenListsAllLinesAndOpensALine() {
		LineFragActivity a = start(LineFragActivity.class);
		assertEquals("线路", text(a, R.id.index_head_title));
		ListView list = paged(a, R.id.comment_list, 12, "已加载全部");
		assertEquals("西宁城区美食游", ((TextView) list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list).findViewById(R.id.line_name)).getText().toString());
		Intent it = tap(a, list, 2);
		String url = Constant.LINE_VIEW + "l03";
		assertPage(it, url + "?isClient=1&lat=36.62336&lng=101.784461", "l03", "西宁城区美食游");
		assertEquals(url, it.getStringExtra("shareUrl"));
		assertEquals(Constant.PIC_SERVICES_GL + "/upload/line/l03.jpg", it.getStringExtra("shareimageUrl"));
	}

	@Test
	public void recommendedLinesStartedDirectly() {
		LineListActivity a = start(LineListActivity.class);
		assertEquals("推荐线路", text(a, R.id.index_head_title));
		ListView list = paged(a, R.id.line_list, 12, "已加载全部");
		assertPage(tap(a, list, 0), Constant.LINE_VIEW + "l01?isClient=1&lat=36.62336&lng=101.784461", "l01", "西宁—塔尔寺一日游");
	}

	@Test
	public void travelNotesOpenTheNote() {
		TravelnoteListActivity a = start(TravelnoteListActivity.class);
		ListView list = paged(a, R.id.travelnote_list, 12, "已加载全部");
		Intent it = tap(a, list, 1);
		assertPage(it, Constant.TRAVEL_NOTE_VIEW_URL + "t11", "t11", "贵德丹霞游记");
		assertEquals("travelnote", it.getStringExtra("type"));
		assertEquals(Constant.PIC_SERVICES + "/upload/note/t11.jpg", it.getStringExtra("shareimageUrl"));
	}

	@Test
	public void wxArticlesOfOneTypeWithTheirHeadline() throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), WXNewsListActivity.class)
				.putExtra("type", "TJWF_XCY").putExtra("name", "乡村游").putExtra("url", "");
		WXNewsListActivity a = start(WXNewsListActivity.class, start);
		assertEquals("乡村游", text(a, R.id.index_head_title));
		ListView list = paged(a, R.id.newList, 11, "已加载全部");
		assertEquals("西宁至青海湖旅游专线开通", text(a, R.id.view_news_title));
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.viewGroup2)).getChildCount());
		assertTrue(a.findViewById(R.id.viewPager2).getHeight() > 0);
		assertEquals(null, tap(a, list, -1)); // the headline row above the data opens nothing
		Intent it = tap(a, list, 1);
		assertPage(it, Constant.WX_SERVICES + "/h5/content/view/n09", null, "湟中乡村旅游节开幕");
		HomeTabTest.assertPage(it, Constant.WX_SERVICES + "/h5/content/view/n09", "湟中乡村旅游节开幕");
		assertTrue(it.getBooleanExtra("hasShare", false));
		assertEquals(Constant.WX_SERVICES + "/320//upload/news/n09.jpg", it.getStringExtra("shareimageUrl"));
	}

	@Test
	public void hotNewsWithHeadlinesOpensTheArticle() {
		ActivityController<CommonListActivity> c = Robolectric.buildActivity(CommonListActivity.class).setup();
		CommonListActivity a = c.get();
		ListView list = paged(a, R.id.newList, 20, "更多");
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.viewGroup2)).getChildCount());
		assertEquals("西宁至青海湖旅游专线开通", text(a, R.id.view_news_title));
		assertTrue(a.findViewById(R.id.viewPager2).getHeight() > 0);
		assertEquals(null, tap(a, list, -1)); // the headline row above the data opens nothing
		Intent it = tap(a, list, 1);
		assertPage(it, Constant.NEWS_VIEW_URL + "n02", "n02", "塔尔寺将迎来晒佛节");
		assertEquals("content", it.getStringExtra("type"));
		assertEquals(Constant.PIC_SERVICES + "/upload/news/n02_1.jpg", it.getStringExtra("shareimageUrl"));
		c.pause().stop().destroy();
	}

	@Test
	public void preferencesOpenTheOffer() {
		PreferenceListActivity a = start(PreferenceListActivity.class);
		assertEquals("最新优惠", text(a, R.id.index_head_title));
		ListView list = paged(a, R.id.activity_list, 12, "已加载全部");
		assertPage(tap(a, list, 1), Constant.WAP_SERVICES + "/preference/view/p02", null, "青海湖二郎剑门票");
	}

	@Test
	public void activitiesOpenTheActivity() {
		ActivityListActivity a = start(ActivityListActivity.class);
		ListView list = paged(a, R.id.activity_list, 12, "已加载全部");
		Intent it = tap(a, list, 1);
		assertEquals(ActivityDetailActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("e02", it.getStringExtra("id"));
		assertEquals("塔尔寺晒佛节", it.getStringExtra("name"));
	}

	@Test
	public void aTypeWithoutArticlesSaysItIsBeingUpdatedAndTheFooterOpensNothing() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), WXNewsListActivity.class).putExtra("type", "TJWF_NONE");
		WXNewsListActivity a = start(WXNewsListActivity.class, start);
		ListView list = a.findViewById(R.id.newList);
		await(() -> "正在更新中，请稍后查看".equals(text(a, R.id.listview_foot_more)));
		assertEquals(0, rows(a, R.id.newList));
		assertEquals(null, tap(a, list, 0));
		// the placeholder headline page of a type without headlines opens nothing
		((ViewGroup) a.findViewById(R.id.viewPager2)).getChildAt(0).performClick();
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}
}
