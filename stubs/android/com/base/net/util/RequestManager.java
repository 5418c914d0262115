package com.base.net.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Stand-in for the small base library's request manager: one Volley RequestQueue for the app;
 * requests are tagged by their screen so the screen can cancel them when it closes.
 */
public class RequestManager {

	private static RequestManager instance;

	private final RequestQueue queue;

	private RequestManager(Context context) {
		queue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static synchronized RequestManager getInstance(Context context) {
		if (instance == null) {
			instance = new RequestManager(context);
		}
		return instance;
	}

	public void addToRequestQueue(Request<?> request, Object tag) {
		request.setTag(tag);
		queue.add(request);
	}

	/** Cancels every queued or running request carrying this tag. */
	public void stop(Object tag) {
		queue.cancelAll(tag);
	}
}
