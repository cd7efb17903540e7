// Stands for the Baidu map SDK's renderer: what MapView and TextureMapView share (a plain frame holding one BaiduMap).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

abstract class MapViewHolder extends FrameLayout {
	private final BaiduMap map = new BaiduMap();

	MapViewHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE8EEDC);
		setClickable(true);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** no zoom buttons are drawn here */
	public void showZoomControls(boolean show) {
	}

	/**
	 * These are empty because there is no rendering surface to resume, pause or free, unlike
	 * Baidu's map view.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	/** a tap on the map reaches its OnMapClickListener at the map's centre */
	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		map.performMapClick(map.getMapStatus().target);
		return handled;
	}
}
