/*
 * Exercises the signed-in user's screens against the stub server. Every test first logs in as demo
 * through the real login screen and waits for Cache.userId to become u01, so each screen reads
 * that user's profile, favourites and comments. Helpers from UserLoginTest and ContentListsTest
 * drive clicks, typing and list gestures. rows counts only data rows through the
 * HeaderViewListAdapter that wraps these lists. The failure tests switch the server offline or
 * failing between loads, then check that the list returns to its idle look and still pages on from
 * where it stopped.
 */
package com.bribetor.travel;

import static com.bribetor.travel.ContentListsTest.pull;
import static com.bribetor.travel.ContentListsTest.scrollToEnd;
import static com.bribetor.travel.UserLoginTest.awaitStarted;
import static com.bribetor.travel.UserLoginTest.awaitToast;
import static com.bribetor.travel.UserLoginTest.click;
import static com.bribetor.travel.UserLoginTest.start;
import static com.bribetor.travel.UserLoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.travel.client.CommentClient;
import com.bribetor.travel.client.UserCenterClient;
import com.bribetor.travel.ui.CommentAddActivity;
import com.bribetor.travel.ui.CommentOnAddActivity;
import com.bribetor.travel.ui.LoginActivity;
import com.bribetor.travel.ui.MainActivity;
import com.bribetor.travel.ui.WapDetailActivity;
import com.bribetor.travel.ui.usercenter.CommentListActivity;
import com.bribetor.travel.ui.usercenter.FavoriteListActivity;
import com.bribetor.travel.ui.usercenter.MessageSettingActivity;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import stubserver.StubServer;

/** The mine tab and what it opens: profile, favourites, my comments; writing comments. */
public class UserCenterTest extends ServerTestCase {
	@Before
	public void loginAsDemo() {
		// The login result arrives asynchronously, so the wait on the cached id keeps every test
		// from starting half signed in.
		UserLoginTest.login("demo", "123456");
		await(() -> "u01".equals(Cache.userId));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The data rows a pull-to-refresh list shows (its own header and the footer left out). */
	static int rows(Activity a, int id) {
		// ListView.getCount would include the header and footer views. The wrapped adapter counts
		// data only, so a list holding 10 items reports 10 here.
		return ((HeaderViewListAdapter) ((ListView) a.findViewById(id)).getAdapter()).getWrappedAdapter().getCount();
	}

	/** Runs r while the stub server holds its replies back; they come once r is done. */
	static void serverHeld(Runnable r) {
		// The private field lock is read by reflection, so renaming it in StubServer breaks this
		// helper only at run time.
		synchronized ((Object) ReflectionHelpers.getField(StubServer.get(), "lock")) {
			r.run();
		}
	}

	/** Runs the action, whose load fails: a toast, the refresh header and the footer spinner put away. */
	private static void loadFails(ListView list, Runnable action) {
		// The toast count is taken before the action so that a repeat of an identical toast text
		// still counts as new; waiting on the text alone could pass at once.
		int toasts = ShadowToast.shownToastCount();
		action.run();
		await(() -> ShadowToast.shownToastCount() > toasts);
		// The header is adapter position 0 and the footer the last position. Fresh views are built
		// from the adapter so their current state is read.
		View head = list.getAdapter().getView(0, null, list), foot = list.getAdapter().getView(list.getCount() - 1, null, list);
		// The header tip back at its pull prompt shows the refresh state was reset rather than
		// left refreshing.
		assertEquals("下拉刷新", ((TextView) head.findViewById(R.id.pull_to_refresh_tips)).getText().toString());
		assertEquals(View.GONE, foot.findViewById(R.id.listview_foot_progress).getVisibility());
	}

	private static String footer(ListView list) {
		View foot = list.getAdapter().getView(list.getCount() - 1, null, list);
		return ((TextView) foot.findViewById(R.id.listview_foot_more)).getText().toString();
	}

	static MainActivity mineTab() {
		MainActivity m = start(MainActivity.class);
		click(m, R.id.tab_mine);
		// The tab fills in after a load, so waiting for the demo user's nick name shows the tab is
		// ready.
		await(() -> "游客小明".equals(text(m, R.id.nick_name)));
		return m;
	}

	@Test
	public void mineTabShowsTheUserAndLogsOut() {
		MainActivity m = mineTab();
		// The demo user starts with two comments and no favourites.
		// writtenCommentsShowUnderMyComments counts on that base when it expects 4.
		assertEquals("2", text(m, R.id.user_comment_cnt));
		assertEquals("0", text(m, R.id.user_favorite_cnt));
		click(m, R.id.user_favorite);
		awaitStarted(m, FavoriteListActivity.class);
		click(m, R.id.user_comment);
		awaitStarted(m, CommentListActivity.class);
		click(m, R.id.user_info);
		awaitStarted(m, MessageSettingActivity.class);

		// Logout is checked in both places the id lives: memory and the ARWEB_SETTING preferences.
		click(m, R.id.login_out);
		Intent toLogin = awaitStarted(m, LoginActivity.class);
		assertEquals("", Cache.userId);
		assertFalse(m.getSharedPreferences("ARWEB_SETTING", 0).contains("USER_ID"));
		// leaving the login screen with Back hands "currentItem" back to the main screen
		LoginActivity login = start(LoginActivity.class, toLogin);
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Robolectric does not route results on its own, so the login screen's result is handed to
		// the main screen here; the main screen then shows the services tab instead of mine.
		shadowOf(m).receiveResult(toLogin, Activity.RESULT_OK, shadowOf(login).getResultIntent());
		assertTrue(m.findViewById(R.id.tab_service).isSelected());
		// the mine tab of the user who left is not shown again
		click(m, R.id.tab_mine);
		awaitStarted(m, LoginActivity.class);
		assertFalse(m.findViewById(R.id.tab_mine).isSelected());

		// signed in again, 退出登录 left by the top-bar arrow (no result data) shows the services tab too
		loginAsDemo();
		click(m, R.id.tab_mine);
		click(m, R.id.login_out);
		toLogin = awaitStarted(m, LoginActivity.class);
		login = start(LoginActivity.class, toLogin);
		// Unlike Back, the arrow finishes the login screen with whatever result code it holds, and
		// the main screen must still fall back to the services tab.
		click(login, R.id.index_head_back);
		assertTrue(login.isFinishing());
		shadowOf(m).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertTrue(m.findViewById(R.id.tab_service).isSelected());
		assertFalse(m.findViewById(R.id.tab_mine).isSelected());
	}

	@Test
	public void mineTabWithoutACachedProfile() {
		Cache.userInfo = null; // a user id restored without its cached profile
		// mineTab still has to reach the nick name, so the tab has to get the profile without the
		// cache.
		mineTab();
	}

	@Test
	public void profileIsSavedAndShownAgain() throws Exception {
		MessageSettingActivity a = start(MessageSettingActivity.class);
		assertEquals("游客小明", text(a, R.id.nickname_edit));
		assertEquals("男", text(a, R.id.sex_edit));
		// An invalid email is refused before anything is saved. The same screen then takes valid
		// values and closes on success.
		type(a, R.id.email_edit, "not-an-email");
		click(a, R.id.head_operate);
		awaitToast("邮箱格式错误");

		type(a, R.id.nickname_edit, "小明同学");
		type(a, R.id.sex_edit, "女");
		type(a, R.id.email_edit, "xm@example.com");
		click(a, R.id.head_operate);
		awaitToast("信息修改成功");
		assertTrue(a.isFinishing());

		// A fresh screen shows the saved values, and the client call confirms the email reached
		// the server data, not just the screen.
		MessageSettingActivity again = start(MessageSettingActivity.class);
		assertEquals("小明同学", text(again, R.id.nickname_edit));
		assertEquals("女", text(again, R.id.sex_edit));
		Map<String, String> info = new UserCenterClient().getMaterial("u01").getMap("userInfo");
		assertEquals("xm@example.com", info.get("email"));
	}

	@Test
	public void favouritesNewestFirst() throws Exception {
		// Added in the order n01, then t01. t01 at position 1, the first data row after the
		// header, shows the newest comes first.
		new UserCenterClient().addCollection("u01", "n01", "content");
		new UserCenterClient().addCollection("u01", "t01", "travelnote");
		FavoriteListActivity a = start(FavoriteListActivity.class);
		await(() -> rows(a, R.id.favorite_list) == 2);
		ListView list = a.findViewById(R.id.favorite_list);
		assertEquals("t01", ((Map<?, ?>) list.getItemAtPosition(1)).get("id"));
		list.performItemClick(null, 1, 1);
		Intent page = awaitStarted(a, WapDetailActivity.class);
		assertEquals("t01", page.getStringExtra("id"));
		// A travelnote favourite shares under the travel note view URL with its id appended.
		assertEquals(Constant.TRAVEL_NOTE_VIEW_URL + "t01", page.getStringExtra("shareUrl"));
	}

	@Test
	public void favouritesPageAgainAfterFailedLoads() throws Exception {
		// 21 favourites in all. With 10 rows per page, as the first wait shows, the counts go 10,
		// 20, 21.
		for (int i = 1; i <= 15; i++) {
			new UserCenterClient().addCollection("u01", String.format("b%02d", i), "business");
		}
		for (int i = 1; i <= 6; i++) {
			new UserCenterClient().addCollection("u01", "l0" + i, "line");
		}
		FavoriteListActivity a = start(FavoriteListActivity.class);
		ListView list = a.findViewById(R.id.favorite_list);
		await(() -> rows(a, R.id.favorite_list) == 10);
		MapScreensTest.settle(); // the second load (onResume) has come back too
		offline();
		// Scrolling to the end while offline asks for page two and fails, and the footer then
		// shows the load-error text.
		loadFails(list, () -> scrollToEnd(list));
		assertEquals("数据加载异常", footer(list));
		online();
		scrollToEnd(list);
		await(() -> rows(a, R.id.favorite_list) == 20);
		// A failing pull-to-refresh between pages must leave the 20 loaded rows and the page
		// counter as they were.
		serverFails();
		loadFails(list, () -> pull(list));
		// the next page is still the third
		online();
		scrollToEnd(list);
		await(() -> rows(a, R.id.favorite_list) == 21);
	}

	@Test
	public void myCommentsInTwoTabs() {
		CommentListActivity a = start(CommentListActivity.class);
		await(() -> rows(a, R.id.comment_star_list) == 1 && rows(a, R.id.comment_list) == 1);
		click(a, R.id.comment_tab_text);
		assertTrue(a.findViewById(R.id.comment_list).isShown());
		assertFalse(a.findViewById(R.id.comment_star_list).isShown());

		ListView stars = a.findViewById(R.id.comment_star_list);
		// Position 1 is the first data row because position 0 is the pull header. The intent
		// carries that comment's id and star count.
		stars.performItemClick(null, 1, 1);
		Intent edit = awaitStarted(a, CommentOnAddActivity.class);
		assertEquals("c03", edit.getStringExtra("commentId"));
		assertEquals("5", edit.getStringExtra("commentStar"));
	}

	@Test
	public void myCommentsPageAgainAfterFailedLoads() throws Exception {
		// Ten more starred comments on top of the user's existing one fill page one with 10 rows
		// and leave one row for page two, hence 11 after the retry.
		for (int i = 0; i < 10; i++) {
			new CommentClient().commentSave("值得一去", "u01", "b02", "scenic", 5, "", "");
		}
		CommentListActivity a = start(CommentListActivity.class);
		ListView stars = a.findViewById(R.id.comment_star_list), plain = a.findViewById(R.id.comment_list);
		await(() -> rows(a, R.id.comment_star_list) == 10 && rows(a, R.id.comment_list) == 1);
		MapScreensTest.settle(); // the second load (onResume) has come back too
		offline();
		loadFails(stars, () -> scrollToEnd(stars));
		assertEquals("数据加载异常", footer(stars));
		online();
		scrollToEnd(stars);
		await(() -> rows(a, R.id.comment_star_list) == 11);

		click(a, R.id.comment_tab_text);
		serverFails();
		loadFails(plain, () -> pull(plain));
		// With the server failing, the toast carries the server's own error text rather than a
		// generic message.
		assertEquals("no such service", ShadowToast.getTextOfLatestToast());
		offline();
		loadFails(plain, () -> pull(plain));
		// Two failed refreshes in a row leave the one plain comment in place.
		assertEquals(1, rows(a, R.id.comment_list));

		// a user the server no longer knows, whose loads fail after the screen has gone
		online();
		Cache.userId = "u99";
		// The screen is built and torn down while the server is held, so its loads are answered
		// only after destroy. The toast that follows shows the unknown-user reply is still handled
		// then.
		serverHeld(() -> Robolectric.buildActivity(CommentListActivity.class).setup().pause().stop().destroy());
		awaitToast("用户不存在，请重新登录");
		MapScreensTest.settle(); // the screen's other loads end within this test
	}

	@Test
	public void writtenCommentsShowUnderMyComments() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CommentAddActivity.class)
				.putExtra("id", "n01").putExtra("moduleId", "content");
		CommentAddActivity plain = start(CommentAddActivity.class, i);
		// A comment of spaces only counts as empty and is refused.
		type(plain, R.id.commentContent, "  ");
		click(plain, R.id.head_operate);
		awaitToast("请填写合法的评论内容");
		type(plain, R.id.commentContent, "专线很方便");
		click(plain, R.id.head_operate);
		awaitToast("评论成功，评论信息将会在管理员审核后展示");

		i = new Intent(RuntimeEnvironment.getApplication(), CommentOnAddActivity.class)
				.putExtra("id", "b02").putExtra("moduleId", "scenic");
		CommentOnAddActivity starred = start(CommentOnAddActivity.class, i);
		type(starred, R.id.commentContent, "值得一去");
		click(starred, R.id.head_operate);
		// A starred comment also needs a star choice. Picking the fourth star lets the save go
		// through and close the screen.
		awaitToast("请填写评论星级");
		click(starred, R.id.commentStar4);
		click(starred, R.id.head_operate);
		await(starred::isFinishing);

		CommentListActivity mine = start(CommentListActivity.class);
		// One new comment lands in each tab, so each list goes from 1 row to 2 and the mine tab
		// count goes from 2 to 4.
		await(() -> rows(mine, R.id.comment_star_list) == 2 && rows(mine, R.id.comment_list) == 2);
		assertEquals("4", text(mineTab(), R.id.user_comment_cnt));
	}
}
