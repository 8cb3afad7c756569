/*
 * Builds a Volley POST request with form fields from the given map and delivers the decoded body
 * as a raw String; no JSON parsing happens. The only failure it turns into a ParseError is an
 * unsupported charset. BaseApi passes its results on to a ResponseListener.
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

public class JsonObejctResp extends Request<String> {
    private Response.Listener<String> mListener;
    private Map<String, String> mMap;
    
    public JsonObejctResp(String url, Map<String, String> map,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mMap = map;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mMap;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is decoded with the charset from the Content-Type header, the same as in
            // JsonArrayResp.
            String jsonString =
                new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(jsonString,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } 
    }

    @Override
    protected void deliverResponse(String response) {
        // The listener must be non-null, because it is called here without a check.
        mListener.onResponse(response);
    }
}
