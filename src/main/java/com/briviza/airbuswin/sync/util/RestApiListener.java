/*
 * Callback pair through which RestApiFetcher delivers either all seven accumulated entity arrays
 * in one call or a request error.
 */
package com.briviza.airbuswin.sync.util;

import com.android.volley.VolleyError;

import org.json.JSONArray;

public interface RestApiListener {
	void onRestSuccess(JSONArray tagList, JSONArray categoryList, JSONArray catalogElementList,
					   JSONArray carrouselElementList, JSONArray alertList, JSONArray extraList,
					   JSONArray mediaList);

	void onRestError(final VolleyError error);
}
