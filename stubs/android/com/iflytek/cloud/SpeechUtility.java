package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for the iflytek speech SDK's set-up call. There is no speech engine here (dictation is
 * typed instead); it only keeps the parameters, e.g. "appid=...".
 */
public class SpeechUtility {

	private static SpeechUtility utility;

	private final Context context;
	private final String params;

	private SpeechUtility(Context context, String params) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.params = params;
	}

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility(context, params);
		return utility;
	}
}
