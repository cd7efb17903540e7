/*
 * Loads app.properties from the class path once, lazily and under a lock, and serves string and
 * integer lookups from that cached copy.
 */
package com.bribetor.travel.util;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the app's settings from app.properties on the class path (no Context needed).
 */
public class ReadProperties {
	private static Properties props;

	private static synchronized Properties load() {
		if (props == null) {
			props = new Properties();
			try (InputStream in = ReadProperties.class.getResourceAsStream("/app.properties")) {
				props.load(new java.io.InputStreamReader(in, "UTF-8"));
			} catch (Exception e) {
				// A failed load is only logged; props stays empty or partly filled and is never
				// reloaded, so lookups then return null or 0.
				e.printStackTrace();
			}
		}
		return props;
	}

	public static String getPropertyByStr(String key) {
		return load().getProperty(key);
	}

	public static int getPropertyByInt(String key) {
		// A missing key gives null, which toInt turns into 0.
		return StringUtils.toInt(getPropertyByStr(key));
	}
}
