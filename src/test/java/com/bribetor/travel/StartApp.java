/*
 * Runs the app by hand from its launcher intent, keeping its own list of opened activities as the
 * back stack. start boots the stub server and opens the launch screen. It then loops in 50 ms
 * steps, and each step echoes a new toast, opens explicit intents through open, and prints
 * implicit ones. When the top screen finishes, the loop pops it and hands its result to the screen
 * below. The run stops on the first MainActivity, when the only screen finishes, or after 60
 * seconds. texts flattens a view tree into the one line printed for each screen.
 */
package com.bribetor.travel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.travel.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The start command (README): runs the stub server and launches the app's launcher activity from the
 * manifest under Robolectric. As the host it only runs the main looper with the clock following real time,
 * opens the screens the app starts, hands results back, and prints what each screen shows as it opens;
 * it ends on the main screen. Not a test (no *Test name): run it with mvn -q test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		StubServer.start();
		System.out.println("stub server: " + StubServer.get().url("server.url"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device has an SD card
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The last element is the top screen, and the loop only reads, pushes and pops at the end.
		List<Activity> stack = new ArrayList<Activity>();
		stack.add(open(launch));
		// Holds the last toast text printed, so the same toast shown twice in a row prints once.
		String toast = null;
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			// Sleeping real time and then idling the looper by the same span keeps the looper
			// clock in step with wall time, so delays the app posts fire when they would on a
			// device.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Activity top = stack.get(stack.size() - 1);
			if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
				toast = ShadowToast.getTextOfLatestToast();
				System.out.println("  toast: " + toast);
			}
			Intent next = shadowOf(top).getNextStartedActivity();
			// An intent with no component can't be turned into an activity class, so it is only
			// printed and never opened.
			if (next != null && next.getComponent() == null) {
				System.out.println("  opens " + next.getAction() + " " + next.getData());
			} else if (next != null) {
				Activity a = open(next);
				stack.add(a);
				// The two readings of the screen's texts, three seconds apart, show whether data
				// loaded in between; only a changed second reading is printed.
				if (a instanceof MainActivity) {
					String shown = texts(a.getWindow().getDecorView(), new StringBuilder()).toString();
					Thread.sleep(3000);
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
					String loaded = texts(a.getWindow().getDecorView(), new StringBuilder()).toString();
					System.out.println(loaded.equals(shown) ? "on the main screen" : "  after loading: " + loaded);
					return;
				}
			} else if (top.isFinishing() && stack.size() > 1) {
				stack.remove(top);
				Activity caller = stack.get(stack.size() - 1);
				shadowOf(caller).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
			} else if (top.isFinishing()) {
				System.out.println("the app closed");
				return;
			}
		}
		System.out.println("still on " + stack.get(stack.size() - 1).getClass().getSimpleName() + " after 60 s");
	}

	private static Activity open(Intent intent) throws ClassNotFoundException {
		// Needs an explicit intent because getComponent is dereferenced, which is why the loop
		// filters out intents with no component first.
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(c, intent).setup().get();
		// Idling after setup lets work posted during creation run before the screen's texts are
		// printed.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("[" + c.getSimpleName() + "] " + texts(a.getWindow().getDecorView(), new StringBuilder()));
		return a;
	}

	/** The texts of the shown text views and buttons, in layout order. */
	private static StringBuilder texts(View v, StringBuilder out) {
		// Only shown TextViews with non-empty text count (buttons and edit fields are TextView
		// subclasses). Entries after the first get a " | " separator.
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			out.append(out.length() == 0 ? "" : " | ").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}
}
