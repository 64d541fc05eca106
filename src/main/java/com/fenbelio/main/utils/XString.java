package com.fenbelio.main.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * org.json helpers for the server replies. They never throw: a missing key or a bad reply gives
 * null for an object, an empty array, "" for a text (a JSON null reads as "null"), 0 for a number.
 */
public class XString {

	public static JSONObject getJSONObject(String json) {
		try {
			return new JSONObject(json);
		} catch (Exception e) {
			return null;
		}
	}

	public static JSONObject getJSONObject(JSONObject job, String key) {
		if (job == null) {
			return null;
		}
		return job.optJSONObject(key);
	}

	public static JSONObject getJSONObject(JSONArray jar, int i) {
		if (jar == null) {
			return null;
		}
		return jar.optJSONObject(i);
	}

	public static JSONArray getJSONArray(JSONObject job, String key) {
		if (job == null || job.optJSONArray(key) == null) {
			return new JSONArray();
		}
		return job.optJSONArray(key);
	}

	public static String getStr(JSONObject job, String key) {
		if (job == null) {
			return "";
		}
		try {
			return job.getString(key);
		} catch (JSONException e) {
			return "";
		}
	}

	public static int getInt(JSONObject job, String key) {
		if (job == null) {
			return 0;
		}
		try {
			return job.getInt(key);
		} catch (JSONException e) {
			return 0;
		}
	}

	public static double getDouble(JSONObject job, String key) {
		if (job == null) {
			return 0;
		}
		try {
			return job.getDouble(key);
		} catch (JSONException e) {
			return 0;
		}
	}

	public static void put(JSONObject job, String key, String value) {
		try {
			job.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
