/*
 * Wraps the default uncaught-exception handler so that a crash is logged first and then passed to
 * whatever handler was installed before; getAppExceptionHandler builds the wrapper, and installing
 * it is left to the caller.
 */
package com.bribetor.travel;

import android.util.Log;

/** Logs an uncaught exception, then hands it on to the handler that was there before. */
public class UncaughtException implements Thread.UncaughtExceptionHandler {
	private final Thread.UncaughtExceptionHandler previous;

	private UncaughtException(Thread.UncaughtExceptionHandler previous) {
		this.previous = previous;
	}

	public static Thread.UncaughtExceptionHandler getAppExceptionHandler() {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// An existing wrapper is returned unchanged, so a second call does not wrap the wrapper
		// and log each crash twice.
		return current instanceof UncaughtException ? current : new UncaughtException(current);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("UncaughtException", "uncaught in " + thread.getName(), ex);
		// With no earlier handler, the exception ends here after logging.
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
