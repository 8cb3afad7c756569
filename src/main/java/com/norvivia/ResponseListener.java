/*
 * Receives BaseApi results: the wrapped body on success, a VolleyError on failure.
 */
package com.norvivia;

import com.android.volley.VolleyError;

public interface ResponseListener {
    void onResponse(ResponseData rd);

    void onErrorResponse(VolleyError error);
}
