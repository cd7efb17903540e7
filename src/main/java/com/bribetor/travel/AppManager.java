/*
 * Keeps one process-wide stack of activities: a caller pushes an activity with addActivity when it
 * opens and hands it to finishActivity when it should go.
 */
package com.bribetor.travel;

import android.app.Activity;

import java.util.Stack;

/** The stack of open activities. */
public class AppManager {
	private static final AppManager instance = new AppManager();
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** Removes the activity from the stack, finishing it if it is still open. */
	public void finishActivity(Activity activity) {
		// remove returns false for an activity that was never added, so such an activity is left
		// running.
		if (activity != null && activityStack.remove(activity) && !activity.isFinishing()) {
			activity.finish();
		}
	}
}
