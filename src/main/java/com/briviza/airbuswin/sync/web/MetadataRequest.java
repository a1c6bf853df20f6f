/*
 * Fetches one page of a paginated JSON-array endpoint through Volley and tags the result, so that
 * one shared callback can tell which entity and page it holds. The constructor fixes the URL and
 * remembers the entity code and page. parseNetworkResponse, run by Volley off the main thread,
 * then turns the body into the wrapper object that RestApiFetcher unpacks.
 */
package com.briviza.airbuswin.sync.web;

import android.util.Log;

import com.briviza.airbuswin.sync.util.Constants;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * REST Request object, returns an object with one page of entities, the response headers,
 * the entity type and the page number.
 */
public class MetadataRequest extends JsonObjectRequest {
	private int page;
	private int entity;

	MetadataRequest(final int entity, final String url, final int pageNumber, final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener) {
		// A null request body makes JsonObjectRequest send a GET. For page 2 the URL ends in
		// ?per_page=30&page=2.
		super(url+Constants.PER_PAGE + "&page=" + pageNumber, null, listener, errorListener);

		this.entity = entity;
		this.page = pageNumber;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(final NetworkResponse response) {
		try {
			// Decodes with the charset named in the response's Content-Type header, falling back
			// to PROTOCOL_CHARSET when none is given.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
			JSONObject res = new JSONObject();
			// The body must be a JSON array. An object or malformed text throws JSONException,
			// which is turned into a ParseError for the error listener instead of a success.
			res.put(Constants.DATA, new JSONArray(json));
			res.put(Constants.HEADERS, new JSONObject(response.headers));
			res.put(Constants.ENTITY,entity);
			res.put(Constants.PAGE, page);
			return Response.success(res, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException | JSONException e) {
			Log.i("metadataRequest",e.getLocalizedMessage(), e);
			return Response.error(new ParseError(e));
		}
	}
}
