package com.norvivia;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley request queue, made on the application context at first use.
 */
public class NetContext {
	private static NetContext instance;
	private RequestQueue requestQueue;

	private NetContext(Context context) {
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static synchronized NetContext getInstance(Context context) {
		if (instance == null) {
			instance = new NetContext(context);
		}
		return instance;
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}
}
