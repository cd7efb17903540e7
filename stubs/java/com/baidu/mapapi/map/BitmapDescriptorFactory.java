// Stands for the Baidu map SDK's renderer: makes marker and info-window icons.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

public final class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId, null);
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		// The bitmap is dropped, whereas Baidu's descriptor keeps its pixels.
		return new BitmapDescriptor(0, null);
	}

	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor(0, view);
	}
}
