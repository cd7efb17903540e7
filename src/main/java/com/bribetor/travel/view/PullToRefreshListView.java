/*
 * Adds a header row and shows or hides it through its top padding, driven by the states DONE,
 * PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING. onScroll records the first visible position,
 * and onTouchEvent starts a pull only at position 0. Moves set the revealed header to half the
 * finger travel, and a release past the full height fires onRefresh. setState records the state
 * and updates the tip text, spinner and padding.
 */
package com.bribetor.travel.view;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bribetor.travel.R;

/**
 * A ListView whose first row (position 0) is a pull-to-refresh header. Pulling the list down from
 * its top past the header's height and letting go calls the OnRefreshListener once; the header then
 * shows "正在刷新" until onRefreshComplete(). Screens that set their own scroll listener forward
 * onScroll/onScrollStateChanged here so the list knows whether it sits at its top.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** the finger moves this many pixels for each pixel the header shows */
	private static final int RATIO = 2;

	private View headView;
	private TextView tipsView;
	private TextView updatedView;
	private ProgressBar progressBar;
	private int headHeight;
	private int state = DONE;
	/**
	 * Set by onScroll. 0 means the header row is the first visible row.
	 */
	private int firstItemIndex;
	/**
	 * True while this gesture tracks a pull that began at startY.
	 */
	private boolean recording;
	private float startY;
	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_head, this, false);
		tipsView = (TextView) headView.findViewById(R.id.pull_to_refresh_tips);
		updatedView = (TextView) headView.findViewById(R.id.pull_to_refresh_updated);
		progressBar = (ProgressBar) headView.findViewById(R.id.pull_to_refresh_progress);
		// Measured by hand because the header is not laid out yet and its height is needed at once
		// to hide it.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		// A top padding of minus its height hides the header while it still occupies position 0.
		headView.setPadding(0, -headHeight, 0, 0);
		// Added as not selectable, so a tap on it does nothing.
		addHeaderView(headView, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** Ends a refresh: hides the header and notes the time of the update. */
	public void onRefreshComplete() {
		updatedView.setText("最近更新: " + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
		setState(DONE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			recording = firstItemIndex == 0;
			startY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A gesture that starts mid-list begins a pull only once the list reaches its top,
			// measured from that point.
			if (!recording && firstItemIndex == 0) {
				recording = true;
				startY = event.getY();
			}
			// While refreshing, no new pull starts, so onRefresh cannot fire again before
			// onRefreshComplete.
			if (recording && state != REFRESHING) {
				// At RATIO 2, a 200 px pull shows 100 px. With headHeight 80 that is past the full
				// height, so the state becomes RELEASE_TO_REFRESH.
				int shown = (int) (event.getY() - startY) / RATIO;
				// Moving back up to the start or above hides the header, and the list scrolls as
				// usual.
				if (shown <= 0) {
					setState(DONE);
				} else {
					setState(shown >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					// At 0 px shown the header stays hidden, at headHeight it shows whole, and
					// beyond that it stretches lower.
					headView.setPadding(0, shown - headHeight, 0, 0);
					// the list stays put while the header is pulled out
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			recording = false;
			// Only a release past the full height refreshes. A shorter pull falls back to DONE.
			if (state == RELEASE_TO_REFRESH) {
				setState(REFRESHING);
				if (refreshListener != null)
					refreshListener.onRefresh();
			} else if (state == PULL_TO_REFRESH) {
				setState(DONE);
			}
			break;
		}
		// Every event reaches ListView except the pulling moves returned above.
		return super.onTouchEvent(event);
	}

	private void setState(int newState) {
		state = newState;
		switch (newState) {
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsView.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsView.setText("松开刷新");
			break;
		case REFRESHING:
			progressBar.setVisibility(View.VISIBLE);
			tipsView.setText("正在刷新...");
			// Padding 0 keeps the whole header and spinner showing until onRefreshComplete.
			headView.setPadding(0, 0, 0, 0);
			break;
		// DONE, and any other value, hides the header again.
		default:
			progressBar.setVisibility(View.GONE);
			tipsView.setText("下拉刷新");
			headView.setPadding(0, -headHeight, 0, 0);
		}
	}
}
