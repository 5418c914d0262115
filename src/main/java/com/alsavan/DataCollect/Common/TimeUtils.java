/*
 * Formats and parses dates with a new SimpleDateFormat on each call. date2String and string2Date
 * work to the day, and getFormatTimestamp works to the second.
 */
package com.alsavan.DataCollect.Common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类：date2String/string2Date 只到日期（yyyy-MM-dd），getFormatTimestamp 到秒（yyyy-MM-dd HH:mm:ss）。
 * SimpleDateFormat 线程不安全，每次新建。
 */
public class TimeUtils {

	public static final String DATE_FORMAT = "yyyy-MM-dd";
	public static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 日期转字符串 yyyy-MM-dd，date 为空时返回 null
	 */
	public static String date2String(Date date) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	/**
	 * 字符串转日期，只取开头的 yyyy-MM-dd；为空或格式不对时返回 null
	 */
	public static Date string2Date(String str) {
		if (str == null || str.trim().length() == 0) {
			return null;
		}
		try {
			// Parsing stops after the date, so a full timestamp string yields midnight of that
			// day.
			return new SimpleDateFormat(DATE_FORMAT).parse(str.trim());
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 时间转字符串 yyyy-MM-dd HH:mm:ss，date 为空时返回空串
	 */
	public static String getFormatTimestamp(Date date) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(TIMESTAMP_FORMAT).format(date);
	}
}
