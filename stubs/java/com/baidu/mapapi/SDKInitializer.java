// Stand-in for the Baidu map SDK's initialiser: the map renderer is not rebuilt here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
