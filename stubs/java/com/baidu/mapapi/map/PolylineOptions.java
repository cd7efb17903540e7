// Stands for the Baidu map SDK's renderer: the description of a line through points.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public final class PolylineOptions extends OverlayOptions {
	private List<LatLng> points;

	public PolylineOptions points(List<LatLng> points) {
		this.points = new ArrayList<LatLng>(points);
		return this;
	}

	/**
	 * Width and colour are dropped, whereas Baidu's line is drawn with them.
	 */
	public PolylineOptions width(int width) {
		return this;
	}

	public PolylineOptions color(int color) {
		return this;
	}

	@Override
	Overlay newOverlay() {
		return new Polyline(points);
	}
}
