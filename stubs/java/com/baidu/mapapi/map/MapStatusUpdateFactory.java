// Stands for the Baidu map SDK's renderer: builds camera changes.
package com.baidu.mapapi.map;

public final class MapStatusUpdateFactory {
	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status);
	}
}
