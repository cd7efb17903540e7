/*
 * fill() builds one child per adapter item, and onLayout places the children left to right,
 * shifted by scrollOffset. Sideways finger moves change scrollOffset. The DataSetObserver rebuilds
 * every child when the adapter's data changes, and setAdapter moves that observer between adapters
 * and resets the scroll. A sideways drag past the touch slop is taken from the children, whose
 * click listeners report taps, and from the parents.
 */
package com.bribetor.travel.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表: the adapter's items side by side, dragged sideways when wider than the view; a tap on an
 * item is reported to the OnItemClickListener with its position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	/**
	 * Pixels scrolled left. onLayout clamps it to 0 through content width minus view width.
	 */
	private int scrollOffset;
	private float lastX;
	private final int touchSlop;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering means the old adapter's changes no longer rebuild this view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		scrollOffset = 0;
		fill();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void fill() {
		// All children are recreated on each call, with no convertView, so a change costs one
		// getView per item.
		removeAllViewsInLayout();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			// The final copy gives each listener its own item's position.
			final int position = i;
			View child = adapter.getView(i, null, this);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(v, position, adapter.getItemId(position));
				}
			});
			LayoutParams lp = child.getLayoutParams();
			// addViewInLayout adds the child without a layout request per item; one requestLayout
			// follows once all are in.
			addViewInLayout(child, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		// Children may be as tall as the offered height but are not forced to it; an UNSPECIFIED
		// height stays unbounded.
		int heightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// An UNSPECIFIED width gives each item its natural width, which onLayout sums.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		// Height is the tallest child plus vertical padding, resolved against the parent's spec.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int contentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			contentWidth += getChildAt(i).getMeasuredWidth();
		}
		// With content 800 px wide in a 300 px view, the offset stays within 0..500. Narrower
		// content gives a negative bound, and max keeps the offset at 0.
		scrollOffset = Math.max(0, Math.min(scrollOffset, contentWidth - getWidth()));
		int x = getPaddingLeft() - scrollOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - lastX) > touchSlop) {
			// Keeps the parents, a vertical ScrollView for one, from taking the rest of the
			// gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// A finger moving 10 px left raises the offset by 10, so the items follow it.
			scrollOffset += (int) (lastX - ev.getX());
			lastX = ev.getX();
			onLayout(false, getLeft(), getTop(), getRight(), getBottom()); // moves the children only
		} else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = ev.getX();
		}
		// Consuming every event keeps the moves arriving.
		return true;
	}
}
