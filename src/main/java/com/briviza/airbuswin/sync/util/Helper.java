package com.briviza.airbuswin.sync.util;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Small helpers of the sync services over the REST snapshot.
 */
public class Helper {

	private Helper() {
	}

	/**
	 * The same URL with https as its scheme; media links are downloaded over https only.
	 */
	public static String forceHttps(final String url) {
		if (url != null && url.startsWith("http://")) {
			return "https://" + url.substring("http://".length());
		}
		return url;
	}

	/**
	 * Whether the REST tags, keyed "id", hold this tag.
	 */
	public static boolean isInJsonArrayTags(final JSONArray tags, final int tagId) throws JSONException {
		return isInJsonArray(tags, Constants.ID, tagId);
	}

	/**
	 * Whether the REST categories, keyed "term_id", hold this category.
	 */
	public static boolean isInJsonArrayCategories(final JSONArray categories, final int categoryId) throws JSONException {
		return isInJsonArray(categories, Constants.TERM_ID, categoryId);
	}

	private static boolean isInJsonArray(final JSONArray array, final String key, final int id) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			if (array.getJSONObject(i).getInt(key) == id) {
				return true;
			}
		}
		return false;
	}
}
