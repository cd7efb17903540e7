// Stands for the Baidu map SDK's renderer: a line placed on the map.
package com.baidu.mapapi.map;

import java.util.List;

import com.baidu.mapapi.model.LatLng;

public final class Polyline extends Overlay {
	private final List<LatLng> points;
	private final int width;
	private final int color;

	Polyline(List<LatLng> points, int width, int color) {
		this.points = points;
		this.width = width;
		this.color = color;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public int getWidth() {
		return width;
	}

	public int getColor() {
		return color;
	}
}
