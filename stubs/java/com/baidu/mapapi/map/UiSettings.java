// Stands for the Baidu map SDK's renderer: which gestures and controls the map allows.
package com.baidu.mapapi.map;

public final class UiSettings {
	private boolean zoomGestures = true;
	private boolean rotateGestures = true;
	private boolean overlookingGestures = true;
	private boolean scrollGestures = true;
	private boolean compass = true;

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGestures = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGestures = enabled;
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
		overlookingGestures = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compass = enabled;
	}

	public void setAllGesturesEnabled(boolean enabled) {
		zoomGestures = rotateGestures = overlookingGestures = scrollGestures = enabled;
	}

	public boolean isZoomGesturesEnabled() {
		return zoomGestures;
	}

	public boolean isRotateGesturesEnabled() {
		return rotateGestures;
	}

	public boolean isOverlookingGesturesEnabled() {
		return overlookingGestures;
	}

	public boolean isScrollGesturesEnabled() {
		return scrollGestures;
	}

	public boolean isCompassEnabled() {
		return compass;
	}
}
