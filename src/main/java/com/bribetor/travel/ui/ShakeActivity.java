/*
 * Detects a shake from the accelerometer while this screen is in the foreground, then fetches one
 * page of nearby stores and opens a random one through SearchAllActivity.businessIntent. The
 * loading flag links the sensor callback to the task: it blocks new shakes from the moment one is
 * detected until the reply has been handled.
 */
package com.bribetor.travel.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;

import com.bribetor.travel.R;
import com.bribetor.travel.bean.ResponseObject;
import com.bribetor.travel.client.StoreClient;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.Constant;

import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 摇一摇：摇动手机，随机打开一家离我最近的商家
 */
public class ShakeActivity extends BaseActivity implements SensorEventListener {

	// 加速度超过两倍重力算一次摇动
	private static final float SHAKE_ACCELERATION = SensorManager.GRAVITY_EARTH * 2;

	private SensorManager sensorManager;
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake);
		initTopBar(getIntent().getStringExtra("name"));
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering in onResume and unregistering in onPause stops sensor events from arriving
		// while the screen is hidden.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// The magnitude includes gravity, so a phone at rest reads about 9.8 and stays below the
		// threshold of about 19.6; a shake has to roughly double it.
		if (loading || Math.sqrt(x * x + y * y + z * z) < SHAKE_ACCELERATION) {
			return;
		}
		// Set before the task starts, so events that arrive during the request are ignored.
		loading = true;
		((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300);
		new ShakeDataAsy().execute("");
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * 按距离取最近的商家
	 */
	private class ShakeDataAsy extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// The reply is kept in resInfo for onPostExecute to read; the request asks for
				// page 1 around the cached coordinates.
				resInfo = new StoreClient().getStoreList(1, null, String.valueOf(Cache.position.getLatitude()),
						String.valueOf(Cache.position.getLongitude()), "1", "0", null);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Cleared before any outcome is handled, so a failed request or an empty reply still
			// lets the next shake through.
			loading = false;
			if (!result) {
				showToast(Constant.HTTP_ERROR);
				return;
			}
			List<Map<String, String>> list = resInfo.getList("list");
			if (!Constant.RESPONSE_SUCCESS.equals(resInfo.getSuccess()) || list == null || list.isEmpty()) {
				showToast("附近暂无商家");
				return;
			}
			// nextInt(size) picks an index from 0 to size-1, e.g. 0 to 4 for five stores, so any
			// store on the returned page may open, not only the first.
			startActivity(SearchAllActivity.businessIntent(ShakeActivity.this, list.get(new Random().nextInt(list.size()))));
		}
	}
}
