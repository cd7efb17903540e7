/*
 * Tests for the splash screen AppStart. `play` moves the main looper clock forward in 500 ms steps
 * inside `await` until a condition holds, and `next` uses it to wait for the screen the splash
 * starts. The tests check four things: the countdown ends on MainActivity and leaves the welcome
 * picture URL, screen width and address in place; a skip during the countdown starts the main
 * screen only once; back followed by destroy starts nothing; and a login saved in preferences is
 * loaded into Cache.
 */
package com.bribetor.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.bribetor.travel.ui.MainActivity;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public class AppStartTest extends ServerTestCase {
	/** Runs the splash (clock moving 500 ms a step: fade, server call, countdown) until the condition holds. */
	static void play(BooleanSupplier condition) {
		// Each poll advances the clock before it tests the condition, so even a condition that is
		// already true costs one 500 ms step.
		await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return condition.getAsBoolean();
		});
	}

	/** The screen the splash opens. */
	static Intent next(AppStart a) {
		// `getNextStartedActivity` takes the intent off the shadow's queue, so it is kept in a
		// one-element array; a lambda can only capture effectively final locals.
		Intent[] next = new Intent[1];
		play(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void splashCountsDownToMainScreen() {
		AppStart a = Robolectric.buildActivity(AppStart.class).setup().get();
		assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
		// The preferences file name and key must match the ones the splash writes to.
		assertEquals(Constant.PIC_SERVICES + "/upload/welcome.png",
				a.getSharedPreferences("ARWEB_SETTING", 0).getString("WELCOME_PIC_URL", null));
		assertTrue(Constant.widthPixels > 0);
		assertEquals("青海省西宁市城中区中心广场", Cache.position.getAddr());
	}

	@Test
	public void skipOpensMainScreenOnceDuringCountdown() {
		AppStart a = Robolectric.buildActivity(AppStart.class).setup().get();
		Button skip = a.findViewById(R.id.welcome_skip);
		play(() -> "立即进入".equals(skip.getText().toString()));
		skip.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Five more seconds lets the countdown run out; the null start proves the timer does not
		// open the main screen a second time after the skip.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void backDuringCountdownOpensNothing() {
		ActivityController<AppStart> c = Robolectric.buildActivity(AppStart.class).setup();
		Button skip = c.get().findViewById(R.id.welcome_skip);
		play(() -> "立即进入".equals(skip.getText().toString()));
		c.get().onBackPressed();
		// The activity is destroyed before the clock runs on, so a timer still pending would show
		// up as a started intent.
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	@Test
	public void restoresSavedLogin() {
		// The preferences are written before the activity is built, because the splash reads the
		// saved login as it starts.
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("ARWEB_SETTING", 0).edit().putString("USER_ID", "u01")
				.putString("USERINFO", "{\"userId\":\"u01\",\"nickName\":\"小游\"}").commit();
		// The returned intent is ignored; the call only lets the splash run to its end so Cache is
		// filled.
		next(Robolectric.buildActivity(AppStart.class).setup().get());
		assertEquals("u01", Cache.userId);
		assertEquals("小游", Cache.userInfo.getNickName());
	}
}
