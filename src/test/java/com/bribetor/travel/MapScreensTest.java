package com.bribetor.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.bribetor.travel.bean.Position;
import com.bribetor.travel.ui.MapActivity;
import com.bribetor.travel.util.Cache;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The map screens: MapActivity and the business map list, against the stub server. */
public class MapScreensTest extends ServerTestCase {
	private final Position home = Cache.position;
	private ActivityController<?> controller;

	@After
	public void close() {
		controller.destroy();
		Cache.position = home;
		System.clearProperty("location.latitude");
		System.clearProperty("location.longitude");
	}

	/** Waits until every load started so far has come back and been shown. */
	static void settle() {
		AtomicBoolean done = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		await(done::get);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The business markers on the map (those with a title), in the order placed. */
	static List<Marker> markers(BaiduMap map) {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Marker && ((Marker) o).getTitle() != null) {
				markers.add((Marker) o);
			}
		}
		return markers;
	}

	@Test
	public void mapScreenShowsTheSortsMarkersNearTheFixAndTheirInfoWindow() {
		System.setProperty("location.latitude", "36.6180");
		System.setProperty("location.longitude", "101.7870");
		controller = Robolectric.buildActivity(MapActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("sortId", "H")).setup();
		MapActivity screen = (MapActivity) controller.get();
		BaiduMap map = ((MapView) screen.findViewById(R.id.bmapView)).getMap();
		await(() -> Cache.position.getLatitude() == 36.6180);
		settle();
		assertEquals(36.6180, map.getLocationData().latitude, 0);
		List<Marker> markers = markers(map);
		assertEquals(3, markers.size());
		// nearest first: 马忠食府, 莫家街美食城, 老马牛肉面
		assertEquals("马忠食府,西宁市城东区东关大街马忠食府,H,b10", markers.get(0).getTitle());
		assertEquals("b09", markers.get(1).getTitle().split(",")[3]);
		assertEquals(36.6180, map.getMapStatus().target.latitude, 0);
		map.performMarkerClick(markers.get(2));
		TextView name = map.getInfoWindow().getBitmapDescriptor().getView().findViewById(R.id.name);
		assertEquals("老马牛肉面", name.getText().toString());
		map.getInfoWindow().performClick();
		assertNull(map.getInfoWindow());
		// relocate: the map goes back to the position, and the next fix reloads the markers around it
		System.setProperty("location.latitude", "36.6221");
		System.setProperty("location.longitude", "101.7761");
		screen.findViewById(R.id.location).performClick();
		assertEquals(101.7870, map.getMapStatus().target.longitude, 0);
		await(() -> Cache.position.getLatitude() == 36.6221);
		settle();
		assertEquals(3, markers(map).size());
		assertEquals("b11", markers(map).get(0).getTitle().split(",")[3]);
	}
}
