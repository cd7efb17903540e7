/*
 * Replaces SystemClock.sleep: on the main looper it only moves Robolectric's paused clock forward,
 * while any other thread blocks for real time.
 */
package com.bribetor.travel;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock.sleep off the main thread really waits. Robolectric's only moves its clock forward, so a
 * screen's carousel thread (sleep, then post a page change, until the screen closes) would spin and
 * flood the main looper.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowRealSleep extends ShadowPausedSystemClock {
	@Implementation
	protected static void sleep(long millis) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			ShadowPausedSystemClock.advanceBy(java.time.Duration.ofMillis(millis));
			return;
		}
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Setting the interrupt flag again keeps the interruption visible to the thread that
			// called sleep.
			Thread.currentThread().interrupt();
		}
	}
}
