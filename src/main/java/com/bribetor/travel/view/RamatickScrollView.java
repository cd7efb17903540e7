/*
 * After ScrollView has handled a scroll change, hands the new and old positions to the one
 * optional listener.
 */
package com.bribetor.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that tells a listener each time it scrolls (the screens swap their floating header on it). */
public class RamatickScrollView extends ScrollView {
	private OnScrollChangedListener onScrollChangedListener;

	public interface OnScrollChangedListener {
		void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);
	}

	public RamatickScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		this.onScrollChangedListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// super runs first so ScrollView's own handling is done before the listener reacts. With
		// no listener set, the callback is skipped.
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollChangedListener != null)
			onScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
	}
}
