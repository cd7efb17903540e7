/*
 * Tests the shake screen. A shadow accelerometer is registered with the SensorManager, and the
 * screen is built afterwards and fed synthetic readings. A strong reading should vibrate for 300
 * ms and open WapDetailActivity for a business. That business must be one of the ten nearest
 * Cache.position, ranked here from the stub data with Data.metres. A reading near stillness opens
 * nothing, and a second shake made while the first one's load runs must not open a second page.
 */
package com.bribetor.travel;

import static com.bribetor.travel.UserLoginTest.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;

import com.bribetor.travel.ui.ShakeActivity;
import com.bribetor.travel.ui.WapDetailActivity;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.Data;

public class ShakeActivityTest extends ServerTestCase {
	private SensorManager sensors;
	private Sensor accelerometer;
	private ShakeActivity a;

	@Before
	public void openScreen() {
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The sensor is added before the activity is built, so the screen can find an
		// accelerometer when it registers its listener.
		shadowOf(sensors).addSensor(accelerometer);
		a = Robolectric.buildActivity(ShakeActivity.class, new Intent().putExtra("name", "摇一摇")).setup().get();
	}

	private void accelerate(float x, float y, float z) {
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { x, y, z }).build());
	}

	/** Ids of the page size's businesses nearest the position. */
	private static List<String> nearest() {
		List<Map<String, Object>> all = new ArrayList<>(Data.list("businesses"));
		all.sort(Comparator.comparingDouble(b -> Data.metres(Cache.position.getLatitude(), Cache.position.getLongitude(),
				Double.parseDouble(Data.str(b.get("latitude"))), Double.parseDouble(Data.str(b.get("longitude"))))));
		List<String> ids = new ArrayList<>();
		// subList(0, 10) throws if the stub data holds fewer than ten businesses.
		for (Map<String, Object> b : all.subList(0, 10)) ids.add(Data.str(b.get("id")));
		return ids;
	}

	@Test
	public void aShakeOpensANearbyBusinessPage() {
		accelerate(25f, 4f, 9.8f);
		Intent it = awaitStarted(a, WapDetailActivity.class);
		String id = it.getStringExtra("id");
		assertTrue(id + " is not among the nearest", nearest().contains(id));
		assertEquals(Data.str(Data.find("businesses", id).get("name")), it.getStringExtra("name"));
		assertTrue(it.getStringExtra("url").startsWith(Constant.WX_SERVICES + "/h5/"));
		assertTrue(it.getStringExtra("url").endsWith(id + "?isClient=1&lat=" + Cache.position.getLatitude() + "&lng="
				+ Cache.position.getLongitude()));
		assertEquals(300, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void holdingStillDoesNothingAndAShakeDuringALoadIsIgnored() {
		// Only the z axis is near gravity, which is a reading from a phone lying still.
		accelerate(0.3f, 0.2f, 9.8f);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(a).getNextStartedActivity());

		accelerate(25f, 4f, 9.8f);
		// The second strong reading arrives before the first load has come back.
		accelerate(-22f, 6f, 9.8f);
		// peekNextStartedActivity leaves the intent in place, so the first page is consumed only
		// on the next line.
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		shadowOf(a).getNextStartedActivity();
		// Idling lets any load that the second shake might have started post its result before the
		// final check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
