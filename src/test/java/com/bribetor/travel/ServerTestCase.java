/*
 * Base class for the tests that run against the stub server. It starts StubServer once per class
 * and keeps the original seed map, position and HttpClient base url in static fields. Before each
 * test it restores all of these and clears the cached user and the location properties. Network
 * state is switched by rewriting HttpClient's private static baseUrl. Served data is changed by
 * replacing Data's static seed with an edited copy, so every change lasts only until the next
 * resetState. await is the polling loop the tests use to wait for background loads.
 */
package com.bribetor.travel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bribetor.travel.api.http.HttpClient;
import com.bribetor.travel.util.Cache;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubserver.Data;
import stubserver.StubServer;

/** Base of the tests that run the app against the stub server. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {
	/**
	 * Captured once, when the class is initialised, so that each test can start from the same
	 * position.
	 */
	private static final com.bribetor.travel.bean.Position START = Cache.position;
	/**
	 * Read before any test can switch the network, so that online() always has the real address to
	 * restore.
	 */
	private static final String SERVER_URL = ReflectionHelpers.getStaticField(HttpClient.class, "baseUrl");
	private static Map<String, Object> seed;

	@BeforeClass
	public static void startServer() {
		StubServer.start();
		// The null check keeps the first seed ever read. A later test class therefore cannot
		// capture a seed that an earlier test had altered.
		if (seed == null) {
			seed = ReflectionHelpers.getStaticField(Data.class, "seed");
		}
	}

	@Before
	public void resetState() {
		// Putting the saved seed back before Data.reset undoes any serve or headlines change made
		// by the previous test.
		ReflectionHelpers.setStaticField(Data.class, "seed", seed);
		Data.reset();
		Cache.userId = "";
		Cache.position = START;
		// the location stand-in back at its default fix (some tests move the device)
		System.clearProperty("location.latitude");
		System.clearProperty("location.longitude");
		online();
	}

	/** Each server call of the app throws from here on, as it does with no network. */
	public static void offline() {
		ReflectionHelpers.setStaticField(HttpClient.class, "baseUrl", "http://127.0.0.1:1/");
	}

	/** The server answers each call of the app with success "false" (no such service) from here on. */
	public static void serverFails() {
		ReflectionHelpers.setStaticField(HttpClient.class, "baseUrl", SERVER_URL + "down/");
	}

	/** The server's headline news (isHead "1") are just these from here on (resetState undoes it). */
	public static void headlines(String... ids) {
		// Ids in the list get isHead "1" and every other news item gets "0", so the previous
		// headlines are all replaced.
		serveEach("news", n -> n.put("isHead", Arrays.asList(ids).contains(Data.idOf(n)) ? "1" : "0"));
	}

	/** The server's calls reach it again (each test starts so). */
	public static void online() {
		ReflectionHelpers.setStaticField(HttpClient.class, "baseUrl", SERVER_URL);
	}

	/** The server sends the seed item of this kind and id with these keys and values changed (each test starts with the seed). */
	public static void serve(String kind, String id, Object... keysAndValues) {
		serveEach(kind, item -> {
			// Items with another id are copied unchanged. An id that matches nothing therefore
			// leaves the data as it was.
			if (id.equals(Data.idOf(item))) {
				item.putAll(Data.map(keysAndValues));
			}
		});
	}

	/** The server sends each seed item of this kind as change leaves a copy of it (resetState undoes it). */
	private static void serveEach(String kind, Consumer<Map<String, Object>> change) {
		// A new HashMap is built so that the saved seed map itself is never edited. Only the entry
		// for this kind is replaced; the other kinds are shared.
		Map<String, Object> changed = new HashMap<>(ReflectionHelpers.<Map<String, Object>>getStaticField(Data.class, "seed"));
		List<Map<String, Object>> items = new ArrayList<>();
		for (Map<String, Object> item : Data.list(kind)) {
			// Each item is changed through a copy, so the seed's own maps stay as they were for
			// resetState to restore.
			Map<String, Object> copy = Data.copy(item);
			change.accept(copy);
			items.add(copy);
		}
		changed.put(kind, items);
		ReflectionHelpers.setStaticField(Data.class, "seed", changed);
	}

	/** Runs the main looper until the condition holds (background calls to the server included). */
	public static void await(BooleanSupplier condition) {
		// The wait gives up after 15 seconds of wall-clock time.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Idling first runs the main-thread work that background calls have posted, so the
			// condition sees their results.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				// The short real sleep gives background threads time to reach the server before
				// the next check.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// Reached only when the condition never held before the deadline.
		fail("timed out waiting");
	}
}
