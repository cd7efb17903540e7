/*
 * Checks the two map screens against the stub server, with location readings supplied through
 * system properties. MapActivity places the markers of one sort around the current position and
 * reloads them when a new position arrives after relocating. BusinessMapListActivity keeps a pager
 * of cards and the markers in step, raising the selected marker's z-index from 9 to 10. settle is
 * the shared wait: it queues a no-op behind every AsyncTask already on the serial executor, waits
 * for it, then idles the main looper so the results are shown. markers keeps only titled markers,
 * which leaves out the own-position marker.
 */
package com.bribetor.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.bribetor.travel.ui.BusinessMapListActivity;
import com.bribetor.travel.ui.MapActivity;
import com.bribetor.travel.ui.WapDetailActivity;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.Constant;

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
	/**
	 * Typed with a wildcard because tests build different activities; close destroys whichever one
	 * was built.
	 */
	private ActivityController<?> controller;

	@After
	public void close() {
		controller.destroy();
	}

	/** Waits until every load started so far has come back and been shown. */
	static void settle() {
		AtomicBoolean done = new AtomicBoolean();
		// SERIAL_EXECUTOR runs tasks one at a time in submission order, so this task runs only
		// after every load queued before it.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		await(done::get);
		// AsyncTask results are posted to the main thread, so the looper is idled to apply them
		// before any assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The business markers on the map (those with a title), in the order placed. */
	static List<Marker> markers(BaiduMap map) {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay o : map.getOverlays()) {
			// Untitled markers are skipped; the own-position marker has no title, which
			// mapListKeepsCardsAndMarkersInStep relies on.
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
		// The markers load only once this position has reached Cache.position, so settle must
		// follow this wait, not precede it.
		await(() -> Cache.position.getLatitude() == 36.6180);
		settle();
		assertEquals(36.6180, map.getLocationData().latitude, 0);
		List<Marker> markers = markers(map);
		assertEquals(3, markers.size());
		// nearest first: 马忠食府, 莫家街美食城, 老马牛肉面
		assertEquals("马忠食府,西宁市城东区东关大街马忠食府,H,b10", markers.get(0).getTitle());
		// Titles are name, address, sort and id joined by commas, so field 3 is the business id.
		assertEquals("b09", markers.get(1).getTitle().split(",")[3]);
		assertEquals(36.6180, map.getMapStatus().target.latitude, 0);
		// Tapping the third marker opens its info window, and tapping the window closes it again.
		map.performMarkerClick(markers.get(2));
		TextView name = map.getInfoWindow().getBitmapDescriptor().getView().findViewById(R.id.name);
		assertEquals("老马牛肉面", name.getText().toString());
		map.getInfoWindow().performClick();
		assertNull(map.getInfoWindow());
		// relocate: the map goes back to the position, and the next fix reloads the markers around it
		System.setProperty("location.latitude", "36.6221");
		System.setProperty("location.longitude", "101.7761");
		screen.findViewById(R.id.location).performClick();
		// Right after the tap the map is back on the previous position, longitude 101.7870; the
		// new one has not arrived yet.
		assertEquals(101.7870, map.getMapStatus().target.longitude, 0);
		await(() -> Cache.position.getLatitude() == 36.6221);
		settle();
		assertEquals(3, markers(map).size());
		// Around the new position, b11 is the nearest business.
		assertEquals("b11", markers(map).get(0).getTitle().split(",")[3]);
	}

	@Test
	public void mapListKeepsCardsAndMarkersInStep() {
		serve("businesses", "b01", "type", ""); // 塔尔寺 without a type: its card shows its address
		controller = Robolectric.buildActivity(BusinessMapListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BusinessMapListActivity.class).putExtra("sortCode", "C")).setup();
		BusinessMapListActivity screen = (BusinessMapListActivity) controller.get();
		settle();
		BaiduMap map = ((TextureMapView) screen.findViewById(R.id.business_map_view)).getMap();
		ViewPager pager = screen.findViewById(R.id.business_mult_pager);
		assertEquals(5, pager.getAdapter().getCount());
		// Five business markers plus the own-position marker make six overlays.
		assertEquals(6, map.getOverlays().size());
		// The first card's marker is on top at z-index 10 and the rest sit at 9.
		assertEquals(List.of(10, 9, 9, 9, 9), zIndexes(map));
		TextView name = card(pager).findViewById(R.id.business_name);
		assertEquals("塔尔寺", name.getText().toString());
		assertEquals("西宁市湟中区鲁沙尔镇金塔路56号", ((TextView) card(pager).findViewById(R.id.business_address)).getText().toString());
		// a marker tapped turns its card; a card turned enlarges and centres its marker
		map.performMarkerClick(markers(map).get(3));
		// Idled so the updates the tap posted are applied before the pager is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, pager.getCurrentItem());
		assertEquals(List.of(9, 9, 9, 10, 9), zIndexes(map));
		// the own position's marker (no title) turns no card
		map.performMarkerClick((Marker) map.getOverlays().get(5));
		assertEquals(3, pager.getCurrentItem());
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(9, 10, 9, 9, 9), zIndexes(map));
		// Turning to card 1 centres the map on that business, latitude 36.6133.
		assertEquals(36.6133, map.getMapStatus().target.latitude, 0);
		card(pager).performClick();
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(WapDetailActivity.class.getName(), page.getComponent().getClassName());
		// The card passes its scenic page address as shareUrl.
		assertEquals(Constant.SCENIC_VIEW + "b02", page.getStringExtra("shareUrl"));
		// nearest first: the cards and markers follow
		screen.findViewById(R.id.distance).performClick();
		// Sorting by distance reloads the list, so settle waits for it; the pager returns to card
		// 0 and the nearest business takes z-index 10.
		settle();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(36.6133, markers(map).get(0).getPosition().latitude, 0);
		assertEquals(List.of(10, 9, 9, 9, 9), zIndexes(map));
		assertEquals("东关清真大寺", ((TextView) card(pager).findViewById(R.id.business_name)).getText().toString());
		screen.findViewById(R.id.head_operate).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aThemeWithoutBusinessesClearsTheCardsAndMarkers() {
		// the hotels of 民族风情: one; of 佛道圣地 (tag 1, after 全部): none
		controller = Robolectric.buildActivity(BusinessMapListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BusinessMapListActivity.class)
						.putExtra("sortCode", "B").putExtra("theme", "L_MZ")).setup();
		BusinessMapListActivity screen = (BusinessMapListActivity) controller.get();
		settle();
		BaiduMap map = ((TextureMapView) screen.findViewById(R.id.business_map_view)).getMap();
		ViewPager pager = screen.findViewById(R.id.business_mult_pager);
		assertEquals(1, pager.getAdapter().getCount());
		// Tag 1 is the first theme after 全部, 佛道圣地, which has no hotels.
		BusinessListTest.tapTheme(screen, 1);
		assertEquals(0, pager.getAdapter().getCount());
		assertEquals(0, markers(map).size());
		// Only the own-position marker is left on the map.
		assertEquals(1, map.getOverlays().size()); // the own position
	}

	private static List<Integer> zIndexes(BaiduMap map) {
		List<Integer> z = new ArrayList<Integer>();
		for (Marker m : markers(map)) {
			z.add(m.getZIndex());
		}
		return z;
	}

	/** The card the pager shows. */
	private static View card(ViewPager pager) {
		// For the current position instantiateItem returns the fragment already on show, so its
		// view is the visible card.
		return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
	}
}
