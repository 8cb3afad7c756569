package com.norvivia;

import android.content.Context;

import com.android.volley.Response;

import java.util.Map;

public class HttpUtil {

	/**
	 * Posts map as form fields to url on the app's one request queue. The reply's text goes to
	 * listener, a failure to errorListener.
	 */
	public static void sendMapRequest(Context context, String url, Map<String, String> map,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		JsonObejctResp request = new JsonObejctResp(url, map, listener, errorListener);
		NetContext.getInstance(context).getRequestQueue().add(request);
	}
}
