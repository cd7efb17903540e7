// Stands for the Baidu map SDK's renderer: an icon for a marker or info window (a drawable resource, a bitmap or a view).
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {
	private final int resourceId;
	private final View view;

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}

	/** the drawable resource it was made from, or 0 */
	public int getResourceId() {
		return resourceId;
	}

	/** the view it was made from (fromView), or null */
	public View getView() {
		return view;
	}
}
