// Stands for the Baidu map SDK's renderer: the map controller. It keeps what the app places (overlays,
// camera, info window, my-location data, listeners) without drawing tiles; tests read it back and tap through it.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	private final UiSettings uiSettings = new UiSettings();
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus mapStatus = new MapStatus.Builder().build();
	private InfoWindow infoWindow;
	private MyLocationData locationData;
	private OnMapClickListener onMapClickListener;
	private OnMarkerClickListener onMarkerClickListener;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	BaiduMap() {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.status;
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlays.add(overlay);
		return overlay;
	}

	/** what is on the map, in the order it was added */
	public List<Overlay> getOverlays() {
		return Collections.unmodifiableList(overlays);
	}

	/** removes every overlay and the info window */
	public void clear() {
		overlays.clear();
		infoWindow = null;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	/** the info window shown, or null */
	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	/**
	 * This is ignored, and setMyLocationData keeps its data either way, whereas the Baidu map
	 * shows the location layer only once this is enabled.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	/** a tap on a marker that is on the map: the registered listener's answer, false without one */
	public boolean performMarkerClick(Marker marker) {
		if (!overlays.contains(marker))
			throw new IllegalArgumentException("the marker is not on the map");
		return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
	}

	/** a tap on the map away from any marker */
	public void performMapClick(LatLng point) {
		if (onMapClickListener != null)
			onMapClickListener.onMapClick(point);
	}
}
