/*
 * Holds one Volley RequestQueue for the whole process. It is created on first use from the
 * application context, so no Activity is kept by it. Callers add their requests through
 * addToRequestQueue.
 */
package cn.alsavan.activity.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局唯一的 Volley 请求队列
 */
public class VolleySingleton {

	private static VolleySingleton instance;
	private RequestQueue requestQueue;

	private VolleySingleton(Context context) {
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static synchronized VolleySingleton getVolleySingleton(Context context) {
		if (instance == null) {
			instance = new VolleySingleton(context);
		}
		return instance;
	}

	public <T> void addToRequestQueue(Request<T> req) {
		requestQueue.add(req);
	}
}
