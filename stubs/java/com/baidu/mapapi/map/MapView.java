// Stands for the Baidu map SDK's renderer: the map view (a plain frame; see MapViewHolder).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

public class MapView extends MapViewHolder {
	public MapView(Context context) {
		super(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
