/*
 * Tests two views without the stub server, using the plain Robolectric runner. pull feeds a down,
 * move, up touch sequence to a PullToRefreshListView over a given vertical distance. The first
 * test uses it to check the refresh threshold and that a running refresh blocks another until
 * onRefreshComplete. The second builds the image preview from a serialized list of fileUrl maps
 * and checks its page index and tap-to-close.
 */
package com.bribetor.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bribetor.travel.ui.ImagePreviewActivity;
import com.bribetor.travel.view.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Rules the list screens and detail screens rest on: pull-to-refresh and the picture preview. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	private static void pull(PullToRefreshListView list, float distance) {
		// All three events share x = 10 and only y changes, from 0 to distance, so distance is the
		// drag length.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, distance, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, distance, 0));
	}

	@Test
	public void pullRefreshesOnceUntilCompleteAndDataStartsAtPositionOne() {
		PullToRefreshListView list = new PullToRefreshListView(RuntimeEnvironment.getApplication(), null);
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
		// Position 0 is the pull header, so the first data item sits at 1.
		assertEquals("a", list.getItemAtPosition(1));
		final int[] refreshes = {0};
		list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshes[0]++;
			}
		});
		// Going by the assertions, 20 falls short of the refresh threshold and 600 passes it.
		pull(list, 20);
		assertEquals("a short pull does not refresh", 0, refreshes[0]);
		pull(list, 600);
		assertEquals(1, refreshes[0]);
		pull(list, 600);
		assertEquals("no second refresh while one runs", 1, refreshes[0]);
		list.onRefreshComplete();
		pull(list, 600);
		assertEquals(2, refreshes[0]);
	}

	@Test
	public void previewPagesThroughTheListAndATapCloses() {
		List<Map<String, String>> images = new ArrayList<Map<String, String>>();
		for (String url : new String[] {"p/1.jpg", "p/2.jpg"}) {
			Map<String, String> m = new HashMap<String, String>();
			m.put("fileUrl", url);
			images.add(m);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class);
		intent.putExtra("imageList", (Serializable) images);
		ImagePreviewActivity activity = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.image_preview_pager);
		TextView index = (TextView) activity.findViewById(R.id.image_preview_index);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("1/2", index.getText().toString());
		pager.setCurrentItem(1);
		assertEquals("2/2", index.getText().toString());
		// The last child is taken as a page view, and clicking it has to finish the screen.
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		assertTrue(activity.isFinishing());
	}
}
