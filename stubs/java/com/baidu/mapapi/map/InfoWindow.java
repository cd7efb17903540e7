// Stands for the Baidu map SDK's renderer: a bubble shown over a point of the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	private final BitmapDescriptor bitmapDescriptor;
	private final LatLng position;
	private final OnInfoWindowClickListener listener;

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	/**
	 * yOffset is dropped, whereas Baidu's window is shifted vertically from the position by it.
	 */
	public InfoWindow(BitmapDescriptor bitmapDescriptor, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		this.bitmapDescriptor = bitmapDescriptor;
		this.position = position;
		this.listener = listener;
	}

	public BitmapDescriptor getBitmapDescriptor() {
		return bitmapDescriptor;
	}

	public LatLng getPosition() {
		return position;
	}

	/** a tap on the bubble */
	public void performClick() {
		if (listener != null)
			listener.onInfoWindowClick();
	}
}
