// Stands for the Baidu map SDK's renderer: a marker placed on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
	private final LatLng position;
	private final BitmapDescriptor icon;
	private final float anchorX;
	private final float anchorY;
	private final boolean draggable;
	private String title;

	Marker(LatLng position, BitmapDescriptor icon, float anchorX, float anchorY, int zIndex, boolean draggable) {
		this.position = position;
		this.icon = icon;
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		this.zIndex = zIndex;
		this.draggable = draggable;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public float getAnchorX() {
		return anchorX;
	}

	public float getAnchorY() {
		return anchorY;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
