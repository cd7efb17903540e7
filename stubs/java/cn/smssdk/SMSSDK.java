// Stand-in for the Mob SMS verification service: codes are made here and "sent" to the log, no SMS gateway is reached.
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;
	public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

	private static final String TAG = "SMSSDK";
	private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();
	/** The last code sent to each "country phone". */
	private static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private static final Random random = new Random();

	/**
	 * appKey and appSecret are ignored, whereas SMSSDK registers them with Mob's server before any
	 * code can be sent.
	 */
	public static void initSDK(Context context, String appKey, String appSecret) {
	}

	public static void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static void unregisterAllEventHandler() {
		handlers.clear();
	}

	/** Makes a fresh 4-digit code for the phone and writes it to the log as the SMS. */
	public static void getVerificationCode(String country, String phone) {
		String code = String.valueOf(1000 + random.nextInt(9000));
		codes.put(country + " " + phone, code);
		Log.i(TAG, "验证码 " + code + " 已发送至 +" + country + " " + phone);
		answer(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
	}

	/** Completes when the code is the last one sent to that phone, else reports an error with a JSON message. */
	public static void submitVerificationCode(String country, String phone, String code) {
		String key = country + " " + phone;
		if (code != null && code.equals(codes.get(key))) {
			codes.remove(key);
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("country", country);
			data.put("phone", phone);
			answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
		} else {
			answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
					new Throwable("{\"status\":468,\"detail\":\"验证码错误\"}"));
		}
	}

	/** Calls the registered handlers off the main thread, as the service does. */
	private static void answer(final int event, final int result, final Object data) {
		new Thread(new Runnable() {
			public void run() {
				for (EventHandler h : handlers) {
					h.afterEvent(event, result, data);
				}
			}
		}, TAG).start();
	}
}
