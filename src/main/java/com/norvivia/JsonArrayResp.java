/*
 * Builds a Volley POST request whose form fields come from the given map and whose reply body is
 * parsed into a JSONArray. Volley reads getParams to build the body, runs parseNetworkResponse on
 * a worker thread, and then passes the parsed result to deliverResponse on the main thread.
 */
package com.norvivia;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayResp extends Request<JSONArray> {
    private Response.Listener<JSONArray> mListener;
    private Map<String, String> mMap;
    
    public JsonArrayResp(String url, Map<String, String> map,
            Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // Because the method is POST, Volley sends the getParams map as a URL-encoded form body.
        super(Method.POST, url, errorListener);
        mListener = listener;
        mMap = map;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mMap;
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString =
                new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONArray(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            // A body that is not a valid JSON array becomes a ParseError and is routed to the
            // error listener.
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONArray response) {
        // The listener must be non-null, because it is called here without a check.
        mListener.onResponse(response);
    }
}
