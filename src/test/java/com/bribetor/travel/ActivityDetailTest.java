/*
 * Robolectric tests open ActivityDetailActivity for an id, wait for its data, and check the
 * screen. open runs the activity through setup with id and name extras, text reads a trimmed
 * TextView, idle advances the main looper's clock, and dragCoverUp feeds DragTopLayout one whole
 * upward drag. The tests cover the two tabs and the picture preview, the EventBus post that hands
 * drags between the list and the layout, an unknown id, and recreation.
 */
package com.bribetor.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.travel.ui.ActivityDetailActivity;
import com.bribetor.travel.ui.ImagePreviewActivity;
import com.bribetor.travel.ui.WapDetailActivity;
import com.bribetor.travel.util.Constant;
import com.ypy.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** ActivityDetailActivity: the cover over the tabs 详情 and 动态, and the picture preview. */
public class ActivityDetailTest extends ServerTestCase {

	private static ActivityDetailActivity open(String id) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity.class).putExtra("id", id).putExtra("name", "活动");
		return Robolectric.buildActivity(ActivityDetailActivity.class, it).setup().get();
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString().trim();
	}

	private static String text(ActivityDetailActivity a, int id) {
		return text(a.findViewById(id));
	}

	private static void idle(long ms) {
		// Runs the main looper's due and delayed tasks for ms of fake time, so that posted work
		// and animations complete.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A finger on the cover moving up by 140 px. */
	private static void dragCoverUp(View layout) {
		long t = SystemClock.uptimeMillis();
		// Two moves, 20 px and then 120 px, all upward, followed by an up at the last point.
		int[] ys = {150, 130, 10};
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, ys[i], 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
		// 500 ms outlasts the 250 ms settle animation, so the content is at rest before any
		// assertion.
		idle(500);
	}

	@Test
	public void showsTheActivityInBothTabsAndPreviewsItsPictures() {
		ActivityDetailActivity a = open("e01");
		// await gets the condition that both time fields have text, which the assertions below
		// rely on.
		await(() -> text(a, R.id.activity_view_time).length() > 0 && text(a, R.id.activity_date).length() > 0);
		assertEquals("第1届", text(a, R.id.activity_view_num));
		assertEquals("青海湖国际自行车赛观赛", text(a, R.id.activity_view_title));
		assertEquals("2025年7月6日—7月11日", text(a, R.id.activity_view_time));
		assertEquals("2", text(a, R.id.activity_img_cnt));
		assertEquals("2025-07-06 09:00:00 至 2025-07-11 18:00:00", text(a, R.id.activity_date));
		assertEquals("0971-8100001", text(a, R.id.activity_link_phone));
		assertEquals("青海湖国际自行车赛观赛欢迎市民和游客参加。", text(a, R.id.activity_content));

		// The strip's first child is its LinearLayout of tabs.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0);
		assertEquals("详情", text(tabs.getChildAt(0)));
		assertEquals("动态", text(tabs.getChildAt(1)));
		// A tab click calls setCurrentItem, so page 1 must become current.
		tabs.getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) a.findViewById(R.id.view_pager_drug)).getCurrentItem());
		ListView dynamic = a.findViewById(R.id.activity_dynamic_list);
		await(() -> dynamic.getAdapter() != null && dynamic.getAdapter().getCount() == 2);
		// Row 1 of the 动态 list must open WapDetailActivity for that news as content.
		dynamic.performItemClick(dynamic.getAdapter().getView(1, null, dynamic), 1, 1);
		Intent news = shadowOf(a).getNextStartedActivity();
		assertEquals(WapDetailActivity.class.getName(), news.getComponent().getClassName());
		assertEquals(Constant.NEWS_VIEW_URL + "n04", news.getStringExtra("url"));
		assertEquals("content", news.getStringExtra("type"));

		// The cover picture starts the preview, whose intent is then run as an activity of its
		// own.
		a.findViewById(R.id.image_view).performClick();
		Intent preview = shadowOf(a).getNextStartedActivity();
		assertEquals("1", preview.getStringExtra("platform"));
		ImagePreviewActivity p = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
		// The index reads position + 1 over the count, so moving to page 1 gives 2/2.
		assertEquals("1/2", text(p.findViewById(R.id.image_preview_index)));
		((ViewPager) p.findViewById(R.id.image_preview_pager)).setCurrentItem(1);
		assertEquals("2/2", text(p.findViewById(R.id.image_preview_index)));
	}

	@Test
	public void theListsScrollStateReachesTheHeaderThroughEventBus() {
		ActivityDetailActivity a = open("e01");
		// Lets the first layout and any load finish before the content's top is read.
		idle(500);
		View layout = a.findViewById(R.id.drag_layout);
		View content = ((ViewGroup) layout).getChildAt(1);
		// Opened, the content rests at the top view's height, so a positive top means the cover
		// shows.
		int open = content.getTop();
		assertTrue(open > 0);
		// the 动态 list posts false while it is scrolled away from its top: the drag goes to the list
		EventBus.getDefault().post(false);
		dragCoverUp(layout);
		// An unchanged top is what the false post must bring about: with touch mode off,
		// DragTopLayout takes no drag.
		assertEquals(open, content.getTop());
		// a touch on the 详情 page at its top posts true: the drag covers the cover
		long t = SystemClock.uptimeMillis();
		a.findViewById(R.id.scroll_view_info).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		dragCoverUp(layout);
		// Closed, the content rests at collapseOffset, so 0 expects a collapse offset of 0 on this
		// screen.
		assertEquals(0, content.getTop());
	}

	@Test
	public void anUnknownActivitySaysTheLoadFailed() {
		open("e99");
		// For this id, the only check is the text of the latest toast.
		await(() -> "数据加载异常".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void bothTabsShowTheActivityAgainWhenTheScreenIsRecreated() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity.class).putExtra("id", "e01");
		// recreate() destroys and rebuilds the activity after setup, and no name extra is passed
		// here. The new instance must still show the detail.
		ActivityDetailActivity a = Robolectric.buildActivity(ActivityDetailActivity.class, it).setup().recreate().get();
		await(() -> text(a, R.id.activity_date).length() > 0);
		assertEquals("2025-07-06 09:00:00 至 2025-07-11 18:00:00", text(a, R.id.activity_date));
		ListView dynamic = a.findViewById(R.id.activity_dynamic_list);
		// The 动态 tab must refill its two rows in the new instance too.
		await(() -> dynamic.getAdapter() != null && dynamic.getAdapter().getCount() == 2);
	}
}
