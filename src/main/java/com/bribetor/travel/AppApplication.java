/*
 * Installs a global uncaught-exception handler when the process starts, then publishes itself as a
 * static instance. It then initializes the Baidu map SDK and registers the application context for
 * XG push.
 */
package com.bribetor.travel;

import android.app.Application;
import android.os.Message;

import com.baidu.mapapi.SDKInitializer;
import com.tencent.android.tpush.XGPushManager;

public class AppApplication extends Application {
	private static AppApplication mInstance;
	Message m = null;
	@Override
	public void onCreate() {
		super.onCreate();

		Thread.setDefaultUncaughtExceptionHandler(UncaughtException.getAppExceptionHandler());
		mInstance = this;
		SDKInitializer.initialize(this);
		XGPushManager.registerPush(getApplicationContext());
	}

	/**
	 * Returns null until onCreate has run, because mInstance is only assigned there.
	 */
	public static AppApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

}
