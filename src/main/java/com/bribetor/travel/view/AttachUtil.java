/*
 * Both checks report the top for a missing view, and an empty list counts as being at its top too.
 */
package com.bribetor.travel.view;

import android.widget.AbsListView;
import android.widget.ScrollView;

/** Tells whether a scrolling child sits at its top, so DragTopLayout may take the drag. */
public class AttachUtil {

	public static boolean isAdapterViewAttach(AbsListView listView) {
		if (listView == null || listView.getChildCount() == 0) {
			return true;
		}
		// The first row must be position 0 and its top must not sit above the top padding, so a
		// list scrolled up by even 1 px fails.
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	public static boolean isScrollViewAttach(ScrollView scrollView) {
		return scrollView == null || scrollView.getScrollY() == 0;
	}
}
