// Stands for the Baidu map SDK's renderer: a point of interest of the base map (this stand-in draws none, so none is ever tapped).
package com.baidu.mapapi.map;

public final class MapPoi {
}
