/*
 * Small string checks for user input: emptiness tests, mobile-number and URL checks, and taking
 * the directory part of a file path.
 */
package cn.alsavan.activity.util;

import android.content.Context;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 字符串判断工具
 */
public class StringUtil {

	/**
	 * Eleven digits, starting with 1 and with a second digit from 3 to 9; the caller trims
	 * surrounding spaces before matching.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * null、空白或 "null" 都算空
	 */
	public static boolean isNull(Object o) {
		if (o == null) {
			return true;
		}
		String s = o.toString().trim();
		// Case-insensitive, so "NULL" and " Null " also count as empty.
		return s.length() == 0 || "null".equalsIgnoreCase(s);
	}

	/** null 或 "" */
	public static boolean isEmpty1(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** 列表非空且有元素 */
	public static boolean isListNoNull(List<?> list) {
		return list != null && list.size() > 0;
	}

	/**
	 * 校验手机号, 不合法时自行提示
	 */
	public static boolean isMobileNO(Context context, String mobile) {
		if (isNull(mobile)) {
			ToastUtil.showToast(context, "请输入手机号码");
			return false;
		}
		// Shows its own toast on failure, so callers only need the boolean.
		if (!MOBILE.matcher(mobile.trim()).matches()) {
			ToastUtil.showToast(context, "请输入正确的手机号码");
			return false;
		}
		return true;
	}

	/** 是否 http(s) 地址 */
	public static boolean checkURL(String url) {
		if (url == null) {
			return false;
		}
		String s = url.trim().toLowerCase();
		return s.startsWith("http://") || s.startsWith("https://");
	}

	/**
	 * 文件所在目录, 如 /sdcard/DCIM/a.jpg -> /sdcard/DCIM ; 取不到返回 ""
	 */
	public static String getBucketPath(String dataPath, String displayName) {
		if (dataPath == null) {
			return "";
		}
		// When the path ends with the display name, that suffix and one trailing slash are
		// removed; e.g. /a/b/c.jpg with c.jpg gives /a/b.
		if (displayName != null && displayName.length() > 0 && dataPath.endsWith(displayName)) {
			String dir = dataPath.substring(0, dataPath.length() - displayName.length());
			return dir.endsWith("/") ? dir.substring(0, dir.length() - 1) : dir;
		}
		int i = dataPath.lastIndexOf('/');
		// Otherwise cuts at the last slash. A path with no slash, or with only a leading one such
		// as /a.jpg, gives "".
		return i > 0 ? dataPath.substring(0, i) : "";
	}
}
