/*
 * Volley request that hands the raw response body bytes, undecoded, to the listener, and is never
 * served from or written to Volley's cache.
 */
package com.briviza.airbuswin.helpers.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

public class InputStreamVolleyRequest extends Request<byte[]> {
    private final Response.Listener<byte[]> listener;

    public InputStreamVolleyRequest(int method, String mUrl, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(method, mUrl, errorListener);
        // this request would never use cache.
        setShouldCache(false);
        this.listener = listener;
    }

    @Override
    protected void deliverResponse(byte[] response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // Cache headers are still parsed into the response entry even though caching is off for
        // this request.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }
}
