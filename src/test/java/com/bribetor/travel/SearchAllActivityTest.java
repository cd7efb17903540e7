/*
 * Drives the search screen against the stub server: each test opens SearchAllActivity with an
 * Intent, types a word and taps search through UserLoginTest's helpers, then polls with await
 * until the news, business and discount lists have filled from background loads. Row text is read
 * by asking a list's adapter for a freshly inflated row. Taps are checked through the next started
 * activity, which must be WapDetailActivity carrying a url extra. Every test relies on
 * ServerTestCase restoring the seed data, position and network before it runs.
 */
package com.bribetor.travel;

import static com.bribetor.travel.UserLoginTest.click;
import static com.bribetor.travel.UserLoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.bribetor.travel.ui.SearchAllActivity;
import com.bribetor.travel.ui.WapDetailActivity;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

public class SearchAllActivityTest extends ServerTestCase {

	private static SearchAllActivity open(Intent intent) {
		// setup() takes the screen through create, start and resume, so its views exist and the
		// returned activity is ready to search.
		return Robolectric.buildActivity(SearchAllActivity.class, intent).setup().get();
	}

	/**
	 * The text is typed before the click so that the search uses this word.
	 */
	private static void search(SearchAllActivity a, String word) {
		type(a, R.id.search_text, word);
		click(a, R.id.search_button);
	}

	private static AbsListView list(SearchAllActivity a, int id) {
		return (AbsListView) a.findViewById(id);
	}

	/** The text a row of a result list shows in the view with this id. */
	private static String shown(AbsListView list, int row, int id) {
		// Passing null as the convertView makes the adapter build a new row, so the text comes
		// from that row's data alone and not from a recycled view.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	private static String opened(SearchAllActivity a, AbsListView list, int row, String extra) {
		// getNextStartedActivity consumes the intent, so each call sees only the intent started by
		// its own tap.
		shadowOf(list).performItemClick(row);
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(WapDetailActivity.class.getName(), it.getComponent().getClassName());
		return it.getStringExtra(extra);
	}

	@Test
	public void aSearchListsMatchingNewsBusinessesAndDiscountsAndATapOpensTheItem() {
		SearchAllActivity a = open(new Intent());
		search(a, "塔尔寺");
		AbsListView businesses = list(a, R.id.search_business_list);
		AbsListView discounts = list(a, R.id.search_discount_grid);
		// The news list is looked up again on every poll rather than held. Businesses are not part
		// of the wait, so the count check below expects them to have arrived by the time news and
		// discounts have.
		await(() -> list(a, R.id.search_dynamic_list).getCount() == 1 && discounts.getCount() == 1);
		AbsListView news = list(a, R.id.search_dynamic_list);

		assertEquals("塔尔寺将迎来晒佛节", shown(news, 0, R.id.search_dynamic_title));
		assertEquals(1, businesses.getCount());
		assertEquals("塔尔寺", shown(businesses, 0, R.id.search_business_name));
		assertEquals("景区", shown(businesses, 0, R.id.search_business_type));
		assertEquals("塔尔寺门票限时8折", shown(discounts, 0, R.id.search_discount_title));
		assertEquals("8折优惠", shown(discounts, 0, R.id.search_discount_discount));

		assertEquals(Constant.NEWS_VIEW_URL + "n02", opened(a, news, 0, "url"));
		// The expected url embeds Cache.position, which resetState sets back to its starting value
		// before each test.
		assertEquals(Constant.SCENIC_VIEW + "b01?isClient=1&lat=" + Cache.position.getLatitude() + "&lng="
				+ Cache.position.getLongitude(), opened(a, businesses, 0, "url"));
		assertEquals(Constant.WAP_SERVICES + "/preference/view/p01", opened(a, discounts, 0, "url"));
	}

	@Test
	public void aNewSearchReplacesAllResults() {
		SearchAllActivity a = open(new Intent());
		search(a, "塔尔寺");
		await(() -> list(a, R.id.search_dynamic_list).getCount() == 1 && list(a, R.id.search_business_list).getCount() == 1);
		search(a, "青海湖");
		// The discount grid is checked by title rather than by count, because it already held one
		// row from the first search.
		await(() -> list(a, R.id.search_dynamic_list).getCount() == 3
				&& "青海湖二郎剑门票9折".equals(shown(list(a, R.id.search_discount_grid), 0, R.id.search_discount_title)));
		assertEquals("西宁至青海湖旅游专线开通", shown(list(a, R.id.search_dynamic_list), 0, R.id.search_dynamic_title));
		// An empty business list shows that the second search replaced the first one's results
		// instead of adding to them.
		assertEquals(0, list(a, R.id.search_business_list).getCount());
	}

	@Test
	public void fromABusinessListOnlyBusinessesOfItsSortAreListed() {
		// The sortCode extra "B" narrows the business results: the same word yields two businesses
		// when no sort is given.
		SearchAllActivity a = open(new Intent().putExtra("sortCode", "B"));
		search(a, "西宁");
		// The discount grid filling serves only as the sign that this search's loads have come
		// back.
		await(() -> list(a, R.id.search_discount_grid).getCount() == 1);
		AbsListView businesses = list(a, R.id.search_business_list);
		assertEquals(1, businesses.getCount());
		assertEquals("西宁宾馆", shown(businesses, 0, R.id.search_business_name));
		assertEquals("酒店", shown(businesses, 0, R.id.search_business_type));
	}

	@Test
	public void aReusedBusinessRowShowsNoTypeForAnUnlistedSort() {
		// Giving b06 the sort code "D" produces a business whose type has no label.
		serve("businesses", "b06", "sortCode", "D");
		SearchAllActivity a = open(new Intent());
		search(a, "西宁");
		AbsListView businesses = list(a, R.id.search_business_list);
		await(() -> businesses.getCount() == 2);
		// 西宁野生动物园's row (景区), then 西宁宾馆's in the same view
		View row = businesses.getAdapter().getView(0, businesses.getAdapter().getView(1, null, businesses), businesses);
		// An empty type shows that the adapter clears the reused row's type text instead of
		// keeping the previous row's label.
		assertEquals("", ((TextView) row.findViewById(R.id.search_business_type)).getText().toString());
	}

	@Test
	public void theNewsKeepTheirWordWhenRebuiltAndALeftScreenStaysQuiet() {
		// a screen rebuilt (turned) after a search on another one loads the news of its own word
		ActivityController<SearchAllActivity> first = Robolectric.buildActivity(SearchAllActivity.class, new Intent()).setup();
		// Two screens now search different words, so a rebuilt screen using a shared last word
		// would load the other word's news.
		search(first.get(), "塔尔寺");
		search(open(new Intent()), "青海湖");
		SearchAllActivity again = first.recreate().get();
		MapScreensTest.settle();
		// One row matches the first word's news, whereas the other word yields three.
		assertEquals(1, list(again, R.id.search_dynamic_list).getCount());
		// left before a failed load comes back
		CountDownLatch gate = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				gate.await();
			} catch (InterruptedException e) {
			}
		});
		// Going offline makes the held-back load fail once it runs.
		offline();
		search(again, "塔尔寺");
		// Idling lets the search queue its load behind the blocked task.
		shadowOf(Looper.getMainLooper()).idle();
		// Destroying the controller also destroys again, since recreate keeps the same controller.
		first.pause().stop().destroy();
		// Opening the gate lets the failing load finish after the screen is gone; the test passes
		// if settling throws nothing.
		gate.countDown();
		MapScreensTest.settle();
	}
}
