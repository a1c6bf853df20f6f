/*
 * Downloads seven entity collections page by page and hands them to a RestApiListener in one call.
 * pullDatabaseFromRest starts one chain per entity. handleResponse appends each page to that
 * entity's array and asks makeRequestWithPagination for the next page until the total-pages header
 * is reached. pendingRequests counts the chains still running, and checkDone reports success once
 * it reaches zero. A request or parse error instead cancels pending requests and reports that
 * error.
 */
package com.briviza.airbuswin.sync.web;

import android.util.Log;

import com.briviza.airbuswin.AirbusWinApplication;
import com.briviza.airbuswin.sync.util.Constants;
import com.briviza.airbuswin.sync.util.RestApiListener;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestApiFetcher implements Response.ErrorListener {
	private RestApiListener listener;

	private static final int TIMEOUT_MS = 60000;
	/**
	 * One per entity chain started in pullDatabaseFromRest, not one per HTTP request.
	 */
	private static final int TOTAL_NUMBER_OF_REQUESTS = 7;
	private int pendingRequests;

	private JSONArray tagList;
	private JSONArray categoryList;
	private JSONArray mediaList;
	private JSONArray alertList;
	private JSONArray extraList;
	private JSONArray carrouselElementList;
	private JSONArray catalogElementList;

	/**
	 * Returns one input unchanged, not a copy, when the other is null or empty. For example, a =
	 * null with a 30-entry b returns b itself. Otherwise a new array holds a's entries followed by
	 * b's. A non-object entry throws JSONException, which the response listener turns into an
	 * error.
	 */
	private static JSONArray concatJsonArray(JSONArray a, JSONArray b) throws JSONException {
		if (a == null || a.length() == 0) return b;
		if (b == null || b.length() == 0) return a;

		JSONArray c = new JSONArray();
		for(int i=0; i<a.length(); ++i) {
			c.put(a.getJSONObject(i));
		}
		for(int j=0; j<b.length(); ++j) {
			c.put(b.getJSONObject(j));
		}

		return c;
	}

	public RestApiFetcher(RestApiListener listener) {
		this.listener = listener;
	}

	public void pullDatabaseFromRest() {
		// Fetch every entity, starting from the first page; the pages are accumulated per entity
		makeRequestWithPagination (Constants.TAGS_URL, 0, 1, Constants.TAG);
		makeRequestWithPagination (Constants.CATEGORIES_ORDER_URL, 0, 1, Constants.CATEGORY);
		makeRequestWithPagination (Constants.MEDIAS_URL, 0, 1, Constants.MEDIAS);
		makeRequestWithPagination (Constants.CATALOG_URL, 0, 1, Constants.CATALOG);
		makeRequestWithPagination (Constants.CARROUSEL_URL, 0, 1, Constants.CARROUSEL);
		makeRequestWithPagination (Constants.EXTRAS_URL, 0, 1, Constants.EXTRA);
		makeRequestWithPagination (Constants.ALERTS_URL, 0, 1, Constants.ALERT);

		// Each of the seven chains decrements this once when it ends, so success is reported only
		// after the last chain finishes.
		pendingRequests = TOTAL_NUMBER_OF_REQUESTS;
	}

	/**
	 * currentPage is the last page fetched and totalPages the last known page count; the method
	 * fetches currentPage + 1. For example, the first call (0, 1) fetches page 1. If its header
	 * reports 3 pages, pages 2 and 3 follow, and the call with (3, 3) ends the chain. A count of 0
	 * also ends it.
	 */
	private void makeRequestWithPagination ( final String url, int currentPage, int totalPages, int entity) {
		if((totalPages == 0) || (currentPage == totalPages)) {
			pendingRequests--;
			checkDone();
			return;
		}

		MetadataRequest request = new MetadataRequest(entity, url, currentPage+1,
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(final JSONObject response) {
				// A malformed wrapper takes the same error path as a network failure.
				try {
					handleResponse(url, response);
				} catch (JSONException e) {
					Log.e("RestApi", e.getLocalizedMessage(), e);
					onErrorResponse(new VolleyError(e));
				}
			}
		}, this);

		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		AirbusWinApplication.getInstance().addToRequestQueue(request);
	}

	private void handleResponse(final String url, JSONObject response) throws JSONException {
		int entity = response.getInt(Constants.ENTITY);
		int page = response.optInt(Constants.PAGE);
		JSONObject headers = response.getJSONObject(Constants.HEADERS);
		// Header values are strings. optInt converts the value and yields 0 when the header is
		// absent or not numeric, which makes the next call end the chain.
		int maxpages = headers.optInt(Constants.TOTAL_PAGES);
		JSONArray data = response.getJSONArray(Constants.DATA);

		// Routes the page to the array for its entity code. An unknown code drops the data but
		// paging still continues.
		switch (entity) {
			case Constants.TAG:
				tagList = concatJsonArray(tagList, data);
				break;
			case Constants.CATEGORY:
				categoryList = concatJsonArray(categoryList, data);
				break;
			case Constants.MEDIAS:
				mediaList = concatJsonArray(mediaList, data);
				break;
			case Constants.CATALOG:
				catalogElementList = concatJsonArray(catalogElementList, data);
				break;
			case Constants.CARROUSEL:
				carrouselElementList = concatJsonArray(carrouselElementList, data);
				break;
			case Constants.EXTRA:
				extraList = concatJsonArray(extraList, data);
				break;
			case Constants.ALERT:
				alertList = concatJsonArray(alertList, data);
				break;
			default:
				break;
		}

		// The next page is requested from the response callback, so paging continues without
		// recursion on the same stack.
		makeRequestWithPagination (url, page, maxpages, entity);
	}


	@Override
	public void onErrorResponse(final VolleyError error) {
		// Asks the application to cancel its pending requests before reporting. pendingRequests is
		// not touched here, so a failed chain never counts as finished.
		AirbusWinApplication.getInstance().cancelPendingRequests();

		this.listener.onRestError(error);
	}

	private void checkDone() {
		if(pendingRequests == 0) {
			this.listener.onRestSuccess(tagList, categoryList, catalogElementList, carrouselElementList,
					alertList, extraList, mediaList);
		}
	}
}
