/*
 * Forwards debug and info logs to android.util.Log only while the public DEBUG flag is true;
 * String.valueOf turns a null message into "null".
 */
package cn.alsavan.activity.util;

import android.util.Log;

/**
 * 日志开关
 */
public class LogUtil {

	public static boolean DEBUG = true;

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}
}
