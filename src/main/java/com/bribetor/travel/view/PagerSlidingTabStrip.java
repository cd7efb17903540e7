/*
 * setViewPager builds one equal-width TextView per adapter page in the inner LinearLayout and
 * listens to the pager. Scrolling updates current and offset and redraws, while a page selection
 * recolours the tabs. onDraw draws the underline under tab current, slid toward the next tab by
 * offset, so the line follows a drag between pages.
 */
package com.bribetor.travel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page of a ViewPager, titled from the adapter's page titles: a tap shows that page, and the
 * selected tab is underlined and coloured as the pager moves.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private static final int SELECTED = 0xFFFF7F00, NORMAL = 0xFF666666;
	/**
	 * The scroll view's only child. setFillViewport stretches it to the strip's width, which the
	 * weight-1 tabs share.
	 */
	private final LinearLayout tabs;
	private final Paint indicator = new Paint();
	private ViewPager pager;
	private int current;
	/**
	 * The pager's position and its fraction (0..1) toward the next page, updated while it scrolls.
	 */
	private float offset;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// A ViewGroup skips onDraw unless this is turned off, and onDraw is where the underline is
		// drawn.
		setWillNotDraw(false);
		tabs = new LinearLayout(context);
		addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicator.setColor(SELECTED);
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		tabs.removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 splits the row evenly.
			tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int pixels) {
				current = position;
				offset = positionOffset;
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// onPageSelected fires only on later changes, so the page already showing is coloured
		// here.
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		current = position;
		offset = 0;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			((TextView) tabs.getChildAt(i)).setTextColor(i == position ? SELECTED : NORMAL);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tabs.getChildCount() == 0) {
			return;
		}
		View tab = tabs.getChildAt(current);
		float left = tab.getLeft(), right = tab.getRight();
		// Halfway (offset 0.5) from a tab at 0..100 to one at 100..200, the line spans 50..150.
		if (offset > 0 && current + 1 < tabs.getChildCount()) {
			View next = tabs.getChildAt(current + 1);
			left += offset * (next.getLeft() - left);
			right += offset * (next.getRight() - right);
		}
		// A 2 dp line along the bottom edge.
		int h = getHeight(), line = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		canvas.drawRect(left, h - line, right, h, indicator);
	}
}
