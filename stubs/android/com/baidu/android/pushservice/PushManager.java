package com.baidu.android.pushservice;

import android.content.Context;
import android.util.SparseArray;

/**
 * Stand-in for the Baidu push SDK's entry point. There is no push service here: it keeps the
 * notification styles and the API key it is given and sends nothing.
 */
public class PushManager {

	private static final SparseArray<CustomPushNotificationBuilder> builders = new SparseArray<CustomPushNotificationBuilder>();
	private static int loginType;
	private static String apiKey;

	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
		synchronized (builders) {
			builders.put(id, builder);
		}
	}

	/** loginType 0 means apiKey is the push API key. */
	public static void startWork(Context context, int loginType, String apiKey) {
		PushManager.loginType = loginType;
		PushManager.apiKey = apiKey;
	}
}
