/*
 * Static, stateless helpers for null-safe conversion, the login check, text filtering, format
 * checks and relative times; the precompiled patterns are shared constants.
 */
package com.bribetor.travel.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * String helpers used all over the app.
 */
public class StringUtils {
	private static final Pattern HTML_TAG = Pattern.compile("<[^>]*>");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/**
	 * Accepts 11 digits that start with 1 followed by a digit from 3 to 9, e.g. 13812345678 passes
	 * and 12812345678 fails.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/** Never null: null becomes "". */
	public static String convertToString(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isLogin() {
		// Login state is just whether Cache.userId is non-empty.
		return !isEmpty(Cache.userId);
	}

	/** Removes HTML tags and entities' spaces. */
	public static String stringFilterHtml(String s) {
		if (s == null) {
			return "";
		}
		// Tags are removed before &nbsp; is replaced, and the result is trimmed, e.g.
		// "<p>a&nbsp;b</p> " gives "a b".
		return HTML_TAG.matcher(s).replaceAll("").replace("&nbsp;", " ").trim();
	}

	/** 0 for null or anything that is not a whole number. */
	public static int toInt(Object o) {
		try {
			// Decimals also fail to parse, e.g. "3.5" gives 0 while " 12 " gives 12.
			return Integer.parseInt(convertToString(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A comment's text without emoji and other symbols outside the basic plane. */
	public static String stringFilterNew(String s) {
		// The character class covers code points above the basic plane, which include most emoji,
		// and \p{So} symbols inside it.
		return convertToString(s).replaceAll("[\\x{10000}-\\x{10FFFF}\\p{So}]", "").trim();
	}

	/** A nickname: letters, digits, Chinese characters and underscores only. */
	public static String stringFilter(String s) {
		// Drops everything outside Unicode letters, digits and the underscore, e.g. "a b-1"
		// becomes "ab1".
		return convertToString(s).replaceAll("[^\\p{L}\\p{N}_]", "");
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}

	public static boolean checkPhone(String s) {
		return s != null && PHONE.matcher(s).matches();
	}

	/** "yyyy-MM-dd HH:mm:ss" as 刚刚, n分钟前, n小时前, 昨天, 前天, n天前 or the date. */
	public static String friendly_time(String s) {
		Date time;
		try {
			// The text is parsed in the device's default time zone; null or unparseable input is
			// returned unchanged, with null as "".
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s);
		} catch (Exception e) {
			return convertToString(s);
		}
		// A time in the future gives a negative count and so falls into 刚刚.
		long minutes = (System.currentTimeMillis() - time.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		// Days count whole 24-hour spans, not calendar days: 30 hours ago gives 1 and shows 昨天,
		// and 11 days or more shows the plain date.
		long days = minutes / (24 * 60);
		if (days == 1) {
			return "昨天";
		} else if (days == 2) {
			return "前天";
		} else if (days <= 10) {
			return days + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(time);
	}
}
