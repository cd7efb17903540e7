/*
 * Keeps the content's top edge in contentTop, between collapseOffset and the top view's height.
 * During a drag or an animation the content is moved by offsetting it, and on a layout pass it is
 * placed at target(). The opened flag picks the resting end: touches, toggleTopView and
 * openTopView set it, and settle() carries the content there. onInterceptTouchEvent decides when a
 * vertical move becomes a drag. onTouchEvent then follows the finger, and on release snaps to the
 * nearer end.
 */
package com.bribetor.travel.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A top view (first child) with a content view (second child) laid over it. Dragging the content up
 * covers the top view down to the collapse offset, dragging it down opens the top view again. While the
 * touch mode is off (the content's list is not at its top) the drags go to the content.
 */
public class DragTopLayout extends FrameLayout {
	private View topView, dragView;
	private int collapseOffset;
	/**
	 * Kept in step with every offsetTopAndBottom, so that later moves can work from differences.
	 */
	private int contentTop;
	private boolean opened = true;
	private boolean touchMode = true;
	private boolean dragging;
	private float downY, lastY;
	private final int touchSlop;
	private ValueAnimator animator;

	public DragTopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() < 2) {
			throw new IllegalStateException("DragTopLayout needs a top view and a content view");
		}
		topView = getChildAt(0);
		dragView = getChildAt(1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The content gets the full height less collapseOffset, so once collapsed it fills the
		// rest exactly.
		dragView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - collapseOffset), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		topView.layout(0, 0, r - l, topView.getMeasuredHeight());
		// Mid-animation the layout pass must not snap the content to its end ahead of the
		// animator.
		if (animator == null || !animator.isRunning()) {
			contentTop = target();
		}
		dragView.layout(0, contentTop, r - l, contentTop + dragView.getMeasuredHeight());
	}

	private int target() {
		// Opened rests at the top view's height, never less than collapseOffset. Closed rests at
		// collapseOffset.
		return opened ? Math.max(collapseOffset, topView.getMeasuredHeight()) : collapseOffset;
	}

	private void moveTo(int top) {
		// With offset 40 and a top height of 300, a request of 500 becomes 300 and a request of
		// -20 becomes 40.
		top = Math.max(collapseOffset, Math.min(top, Math.max(collapseOffset, topView.getHeight())));
		dragView.offsetTopAndBottom(top - contentTop);
		contentTop = top;
	}

	private void settle(boolean anim) {
		if (animator != null) {
			animator.cancel();
		}
		// Before the first layout there is nothing to animate from, so a layout pass places the
		// content at target().
		if (!anim || !isLaidOut()) {
			requestLayout();
			return;
		}
		// Runs 250 ms from the current top to the resting end, and each frame moves the content
		// through moveTo.
		animator = ValueAnimator.ofInt(contentTop, target());
		animator.setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				moveTo((Integer) a.getAnimatedValue());
			}
		});
		animator.start();
	}

	public void toggleTopView() {
		opened = !opened;
		settle(true);
	}

	public void openTopView(boolean anim) {
		opened = true;
		settle(anim);
	}

	public void setCollapseOffset(int px) {
		collapseOffset = px;
		requestLayout();
	}

	/** true: the layout takes vertical drags; false: they go to the content. */
	public void setTouchMode(boolean shouldIntercept) {
		touchMode = shouldIntercept;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// Only a move past the slop is taken, and only toward a side with room left: up while
			// above collapseOffset, down while below the top view's height.
			if (touchMode && Math.abs(dy) > touchSlop
					&& ((dy < 0 && contentTop > collapseOffset) || (dy > 0 && contentTop < topView.getHeight()))) {
				dragging = true;
				// Restarting lastY here makes the first drag step count from where the drag was
				// taken.
				lastY = ev.getY();
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			// If the down is refused, no further events of that gesture come here, so with touch
			// mode off the layout gets no moves.
			return touchMode;
		case MotionEvent.ACTION_MOVE:
			moveTo(contentTop + (int) (ev.getY() - lastY));
			lastY = ev.getY();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// With offset 0 and a top height of 300, letting go at 160 opens (160 > 150), while
			// 150 closes.
			opened = contentTop > (collapseOffset + topView.getHeight()) / 2;
			settle(true);
			return true;
		}
		return false;
	}
}
