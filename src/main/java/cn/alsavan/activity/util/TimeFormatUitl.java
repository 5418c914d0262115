/*
 * Converts between date strings, epoch seconds and short relative-time labels, all in the device's
 * default time zone.
 */
package cn.alsavan.activity.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式工具
 */
public class TimeFormatUitl {

	/**
	 * Tried in order with strict parsing. Longer patterns come first because parse ignores
	 * trailing text, so trying yyyy-MM-dd first would drop the time.
	 */
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/** 当前时间戳, 用作文件名, 如 20240101093005 */
	public static String callTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}

	/**
	 * 日期字符串转为秒数(字符串); 无法解析时返回 ""
	 */
	public static String getSecondsFromDate(String date) {
		if (date == null) {
			return "";
		}
		for (String p : PATTERNS) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(p, Locale.CHINA);
				sdf.setLenient(false);
				Date d = sdf.parse(date.trim());
				// Milliseconds are divided by 1000 and truncated, e.g. 1700000000123 ms gives
				// "1700000000".
				return String.valueOf(d.getTime() / 1000);
			} catch (Exception e) {
			}
		}
		return "";
	}

	/**
	 * 秒数转为相对时间: 刚刚 / x分钟前 / x小时前 / 昨天 HH:mm / x天前 / yyyy-MM-dd
	 */
	public static String formatTimeNow(String secs) {
		long t;
		try {
			// Null, blank or non-numeric input all land in the catch and give "".
			t = Long.parseLong(secs.trim()) * 1000;
		} catch (Exception e) {
			return "";
		}
		long now = System.currentTimeMillis();
		long diff = (now - t) / 1000;
		Date d = new Date(t);
		// Future times are shown as a full date with minutes instead of a relative label.
		if (diff < 0) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(d);
		}
		if (diff < 60) {
			return "刚刚";
		}
		// E.g. a diff of 150 s gives "2分钟前", since the division truncates.
		if (diff < 3600) {
			return diff / 60 + "分钟前";
		}
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long start = today.getTimeInMillis();
		// Any time since today's midnight that is at least an hour ago is shown in whole hours.
		if (t >= start) {
			return diff / 3600 + "小时前";
		}
		if (t >= start - 24L * 3600 * 1000) {
			return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(d);
		}
		// Days are counted from today's midnight: a time 30 hours before that midnight gives 30/24
		// = 1, plus 1, so 2 days ago.
		long days = (start - t) / (24L * 3600 * 1000) + 1;
		if (days < 30) {
			return days + "天前";
		}
		// Anything 30 or more days ago is shown as the date only.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(d);
	}
}
