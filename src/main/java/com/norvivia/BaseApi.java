/*
 * Adapts the string callbacks of HttpUtil.sendMapRequest to ResponseListener. On success the body
 * is wrapped in a ResponseData, and on failure the VolleyError is passed through unchanged. In
 * both overloads, both paths do nothing when the listener is null.
 */
package com.norvivia;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class BaseApi {

	public static void sendMapRequest(final int what,final Context context, final String url, final Map<String, String> map,
			final ResponseListener listener) {
		HttpUtil.sendMapRequest(context, url, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if (listener != null) {
					ResponseData resp = new ResponseData();
					resp.respData = response;
					// The what tag lets one listener tell apart the replies to several requests.
					resp.what = what;
					listener.onResponse(resp);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (listener != null) {
					listener.onErrorResponse(error);
				}
			}
		});
		
	}
	
	public static void sendMapRequest(final Context context, final String url, final Map<String, String> map,
			final ResponseListener listener) {
		HttpUtil.sendMapRequest(context, url, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if (listener != null) {
					// what keeps its default of 0 in this overload.
					ResponseData resp = new ResponseData();
					resp.respData = response;
					listener.onResponse(resp);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (listener != null) {
					listener.onErrorResponse(error);
				}
			}
		});
		
		
	}

}
