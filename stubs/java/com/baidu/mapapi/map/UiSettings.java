// Stands for the Baidu map SDK's renderer: the gesture and control switches the app sets; no map is drawn or touched, so they are not kept.
package com.baidu.mapapi.map;

public final class UiSettings {
	public void setZoomGesturesEnabled(boolean enabled) {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
	}

	public void setCompassEnabled(boolean enabled) {
	}

	public void setAllGesturesEnabled(boolean enabled) {
	}
}
