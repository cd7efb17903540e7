// Stands for the Baidu map SDK's renderer: the texture-backed map view (a plain frame; see MapViewHolder).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapViewHolder {
	public TextureMapView(Context context) {
		super(context, null);
	}

	public TextureMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
