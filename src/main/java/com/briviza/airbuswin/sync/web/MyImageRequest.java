/*
 * Volley GET request whose result is the response body as raw, undecoded bytes.
 * parseNetworkResponse passes response.data through with cache headers parsed from the response,
 * and deliverResponse hands it to the listener given at construction.
 */
package com.briviza.airbuswin.sync.web;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * Simple Request that fetches an image as raw bytes
 */
public class MyImageRequest extends Request<byte[]>{
	private Response.Listener<byte[]> listener;
	private final Object mLock = new Object();

	public MyImageRequest(final String url, final Response.Listener<byte[]> listener,final Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.listener = listener;
	}

	@Override
	protected void deliverResponse(final byte[] response) {
		Response.Listener<byte[]> tempListener;
		synchronized (mLock) {
			tempListener = listener;
		}
		// With a null listener the bytes are dropped without any callback or error.
		if(tempListener!=null){
			tempListener.onResponse(response);
		}
	}

	private static final Object sDecodeLock = new Object();

	@Override
	protected Response<byte[]> parseNetworkResponse(final NetworkResponse response) {
		synchronized (sDecodeLock) {
			return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
		}
	}
}
