/*
 * Formats and parses dates through five shared pattern formatters and adds small string and array
 * helpers. The five conversion methods catch every exception: a null date or an unparsable string
 * yields null, except that StringToDate turns a null argument into the current time.
 * getCurrentTime chains into dateToAppString, so it returns the yyyy-MM-dd HH:mm:ss form.
 */
package cn.alsavan.activity.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppUtils {


	/**
	 * 日期处理 --格式yyyy-MM-dd HH:mm:ss
	 */
	public static final DateFormat APP_DATEFORMAT_1 = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * 日期处理 --格式yyyyMMddHHmmss
	 */
	public static final DateFormat APP_DATEFORMAT_2 = new SimpleDateFormat(
			"yyyyMMddHHmmss");

	/**
	 * 日期处理 --格式yyyy年MM月dd日HH时mm分
	 */
	public static final DateFormat APP_DATEFORMAT_3 = new SimpleDateFormat(
			"yyyy年MM月dd日HH时mm分");
	/**
	 * 日期处理 --格式yyyy-MM-dd
	 */
	public static final DateFormat APP_DATEFORMAT_4 = new SimpleDateFormat(
			"yyyy-MM-dd");
	/**
	 * 日期处理 --格式yyyy年MM月dd日
	 */
	public static final DateFormat APP_DATEFORMAT_5 = new SimpleDateFormat(
			"yyyy年MM月dd日");
	public static String getCurrentTime() {
		return dateToAppString(new Date());
	}
	public static final String dateToFormString(Date date) {
		String s = null;
		try {
			if (date != null)
				s = APP_DATEFORMAT_3.format(date);
		} catch (Exception e) {
		}
		return s;
	}
	// 传入null时返回当前时间
	public static final Date StringToDate(String date) {
		Date s = null;
		try {
			if (date == null) {
				s = new Date();
			} else {
				// Parses only the date part; input not matching yyyy-MM-dd, such as a
				// slash-separated value, throws inside the try and leaves s null.
				s = APP_DATEFORMAT_4.parse(date);
			}
		} catch (Exception e) {
		}
		return s;
	}
	public static final String dateToSignString(Date date) {
		String s = null;
		try {
			if (date != null)
				s = APP_DATEFORMAT_4.format(date);
		} catch (Exception e) {
		}
		return s;
	}

	public static final String dateToFileString(Date date) {
		String s = null;
		try {
			if (date != null)
				s = APP_DATEFORMAT_2.format(date);
		} catch (Exception e) {
		}
		return s;
	}

	public static final String dateToAppString(Date date) {
		String s = null;
		try {
			if (date != null)
				s = APP_DATEFORMAT_1.format(date);
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * 将字符串首字母变为小写的
	 * 
	 * @param str
	 * @return
	 * 
	 */
	public static String toLowerCaseFirstOne(String str) {
		// str must be non-empty, since charAt(0) throws on an empty string and a null str throws
		// before any check. For Name the result is name; a leading digit comes back unchanged
		// because toLowerCase leaves it as it is.
		if (Character.isLowerCase(str.charAt(0)))
			return str;
		else
		{
			return Character.toLowerCase(str.charAt(0)) + str.substring(1);
		}
	}

	/**
	 * 将字符串首字母变为大写的
	 * 
	 * @param str
	 * @return
	 * 
	 */
	public static String toUpperCaseFirstOne(String str) {
		if (Character.isUpperCase(str.charAt(0))) {
			return str;
		} else {
			return Character.toUpperCase(str.charAt(0)) + str.substring(1);
		}
	}
	public static List<String> StringToList(String[] strs){
		List<String> list = new ArrayList<String>();
		// Copies elements in array order into a new ArrayList; a null array throws on strs.length.
		for(int i=0;i<strs.length;i++){
			list.add(strs[i]);
		}
		return list;
	}
}
