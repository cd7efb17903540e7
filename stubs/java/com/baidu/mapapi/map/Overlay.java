// Stands for the Baidu map SDK's renderer: something placed on the map (what BaiduMap.addOverlay returns).
package com.baidu.mapapi.map;

public abstract class Overlay {
	int zIndex;

	public int getZIndex() {
		return zIndex;
	}
}
