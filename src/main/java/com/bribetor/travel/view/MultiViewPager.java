/*
 * Turns off clipping to padding and to the children, and keeps two pages alive on each side. The
 * neighbouring pages are then laid out and visible in the padding.
 */
package com.bribetor.travel.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A card pager that lets the neighbouring cards show at its sides: the page is narrowed by the
 * pager's horizontal padding, and nothing is clipped to it.
 */
public class MultiViewPager extends ViewPager {

	public MultiViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClipToPadding(false);
		setClipChildren(false);
		setOffscreenPageLimit(2);
	}
}
