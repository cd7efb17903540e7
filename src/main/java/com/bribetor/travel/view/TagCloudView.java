/*
 * setTags rebuilds one padded TextView per tag and colours the selected one. onMeasure and
 * onLayout walk the children with the same wrapping rule: a tag starts a new row when it would
 * pass the inner width, and gap separates tags and rows. A tap on a tag reaches the listener
 * through that tag's click listener. An up event the view handles itself reports -1.
 */
package com.bribetor.travel.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Tags laid out in rows that wrap; the selected tag is drawn orange. A tap on a tag reports its
 * position, a tap between tags reports -1.
 */
public class TagCloudView extends ViewGroup {

	public interface OnTagClickListener {
		void onTagClick(int position);
	}

	private OnTagClickListener listener;
	/**
	 * 8 dp in pixels, used between tags, between rows and as tag padding.
	 */
	private final int gap;

	public TagCloudView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		this.listener = listener;
	}

	/** Shows the tags; selected is the position drawn as chosen (-1 for none). */
	public void setTags(List<String> tags, int selected) {
		// Clearing first means a new call replaces the cloud instead of adding to it.
		removeAllViews();
		for (int i = 0; i < tags.size(); i++) {
			final int position = i;
			TextView tag = new TextView(getContext());
			tag.setText(tags.get(i));
			tag.setGravity(Gravity.CENTER);
			// Padding is 16 dp sideways and 8 dp vertically.
			tag.setPadding(gap * 2, gap, gap * 2, gap);
			tag.setTextColor(i == selected ? Color.WHITE : Color.DKGRAY);
			tag.setBackgroundColor(i == selected ? 0xFFFF7F00 : 0xFFEEEEEE);
			tag.setSelected(i == selected);
			tag.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onTagClick(position);
					}
				}
			});
			addView(tag);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches no tag consumed get here, so this is empty space. Returning true keeps the
		// gesture so that the up arrives.
		if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
			listener.onTagClick(-1);
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int max = width - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// A tag is at most the inner width; its height is unbounded.
			child.measure(MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
			// The x > 0 check puts a tag wider than the row on its own row, with no empty row
			// before it.
			if (x > 0 && x + child.getMeasuredWidth() > max) {
				x = 0;
				y += rowHeight + gap;
				rowHeight = 0;
			}
			// With max 300, gap 8 and tags 120 and 140 wide, the second starts at 128 and ends at
			// 268. A third tag of 50 would end at 326, so it wraps.
			x += child.getMeasuredWidth() + gap;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// Height is all finished rows plus the last row plus padding.
		setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int max = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Wrapping must match onMeasure exactly, or tags would fall outside the measured
			// height.
			if (x > 0 && x + child.getMeasuredWidth() > max) {
				x = 0;
				y += rowHeight + gap;
				rowHeight = 0;
			}
			child.layout(getPaddingLeft() + x, getPaddingTop() + y,
					getPaddingLeft() + x + child.getMeasuredWidth(), getPaddingTop() + y + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + gap;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
	}
}
