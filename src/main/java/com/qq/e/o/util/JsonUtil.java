/*
 * Converts objects to and from JSON with one shared Gson instance. fromJson logs any parse failure
 * and returns null instead of throwing, so callers must expect null. parse simply calls fromJson.
 */
package com.qq.e.o.util;

import com.google.gson.Gson;

public class JsonUtil {
	private static final Gson GSON = new Gson();

	public static <T> T fromJson(String json, Class<T> type) {
		try {
			return GSON.fromJson(json, type);
		} catch (RuntimeException e) {
			Logger.debug("bad json: " + e);
			return null;
		}
	}

	public static <T> T parse(String json, Class<T> type) {
		return fromJson(json, type);
	}

	public static String toJson(Object o) {
		return GSON.toJson(o);
	}
}
