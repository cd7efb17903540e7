/*
 * Before passing each touch on, asks the parents not to intercept for as long as the gesture
 * lasts. Up or cancel lifts that request, so an outer scroller cannot take the swipe away from the
 * pager.
 */
package com.bribetor.travel.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager inside a scroll view: while a finger is on it, the parents leave the drag to the pager. */
public class InViewPager extends ViewPager {

	public InViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (getParent() != null) {
			int action = ev.getAction();
			getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}
}
