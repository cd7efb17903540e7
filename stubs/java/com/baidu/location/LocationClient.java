// Stand-in for the Baidu location SDK's LocationClient: a device that reports a configured position.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * start() delivers a fix on the main thread to the registered listeners, then again every scanSpan ms
 * (when scanSpan is 1000 or more) until stop(). The device's position comes from the system properties
 * location.latitude, location.longitude, location.province, location.city, location.district and
 * location.address (defaults: central Xining).
 */
public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = current();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	/**
	 * The context is not kept, and fixes come from system properties rather than the device's
	 * location providers.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(fix);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(fix);
	}

	private static BDLocation current() {
		return new BDLocation(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()), 161,
				Double.parseDouble(System.getProperty("location.latitude", "36.6171")),
				Double.parseDouble(System.getProperty("location.longitude", "101.7782")), -1.0F, 30.0F,
				System.getProperty("location.province", "青海省"), System.getProperty("location.city", "西宁市"),
				System.getProperty("location.district", "城中区"),
				System.getProperty("location.address", "青海省西宁市城中区中心广场"));
	}
}
