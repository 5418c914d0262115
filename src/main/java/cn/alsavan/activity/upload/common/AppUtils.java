/*
 * Formats dates with a fixed set of shared patterns and offers small string and array helpers.
 * Each dateTo method turns a null date into null and swallows formatting errors, also returning
 * null.
 */
package cn.alsavan.activity.upload.common;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 类名：AppUtils<br />
 * 类功能描述：日期格式化与字符串工具<br />
 */
public class AppUtils {

	/**
	 * Shared static formatter; HH gives the hour 00 to 23, so 14:05 prints as
	 * 14:05.
	 */
	public static final DateFormat APP_DATEFORMAT_1 = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Produces a fourteen-digit stamp with no separators, which dateToFileString uses.
	 */
	public static final DateFormat APP_DATEFORMAT_2 = new SimpleDateFormat(
			"yyyyMMddHHmmss");

	public static final DateFormat APP_DATEFORMAT_3 = new SimpleDateFormat(
			"yyyy年MM月dd日HH时mm分");

	public static final DateFormat APP_DATEFORMAT_4 = new SimpleDateFormat(
			"yyyy-MM-dd");
	public static final DateFormat APP_DATEFORMAT_5 = new SimpleDateFormat(
			"yyyy年MM月dd日");

	public static String getCurrentTime() {
		return dateToAppString(new Date());
	}

	public static final String dateToFormString(Date date) {
		String result = null;
		if (date != null) {
			try {
				result = APP_DATEFORMAT_3.format(date);
			} catch (Exception ex) {

			}
		}
		return result;
	}

	/**
	 * A null string gives the current time. Text that cannot be parsed gives null, and parsed
	 * values fall at midnight of that day.
	 */
	public static final Date StringToDate(String s) {
		Date result = null;
		try {

			if (s == null) {
				result = new Date();
			} else {
				result = APP_DATEFORMAT_4.parse(s);
			}
		} catch (Exception ex) {
		}
		return result;
	}

	public static final String dateToSignString(Date date) {
		String result = null;
		if (date != null) {
			try {
				result = APP_DATEFORMAT_4.format(date);
			} catch (Exception ex) {

			}
		}
		return result;
	}

	public static final String dateToFileString(Date date) {
		String result = null;
		if (date != null) {
			try {
				result = APP_DATEFORMAT_2.format(date);
			} catch (Exception ex) {

			}
		}
		return result;
	}

	public static final String dateToAppString(Date date) {
		String result = null;
		if (date != null) {
			try {
				result = APP_DATEFORMAT_1.format(date);
			} catch (Exception ex) {

			}
		}
		return result;
	}

	/**
	 * s must be non-empty, since charAt(0) is read first. Only the first character changes, so ABC
	 * becomes aBC.
	 */
	public static String toLowerCaseFirstOne(String s) {
		if (Character.isLowerCase(s.charAt(0)))
			return s;
		else
			return (new StringBuilder()).append(
					Character.toLowerCase(s.charAt(0))).append(s.substring(1))
					.toString();
	}

	/**
	 * Mirrors the method above: abc becomes Abc, and a string that already starts in upper case is
	 * returned as is.
	 */
	public static String toUpperCaseFirstOne(String s) {
		if (Character.isUpperCase(s.charAt(0)))
			return s;
		else
			return (new StringBuilder()).append(
					Character.toUpperCase(s.charAt(0))).append(s.substring(1))
					.toString();
	}

	/**
	 * 
	 * 描述：(数组集合转返回).
	 * <br>
	 * @param array 数组集合
	 * @return 列表
	 */
	public static List<String> StringToList(String[] array) {
		// Copies the elements in order into a new modifiable list; a null array throws
		// NullPointerException.
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length; i++) {

			list.add(array[i]);
		}
		return list;
	}

}
