/*
 * Reads and writes values in the private preferences file qq_e_o, putting s, i or l in front of
 * each key by type. Writes go through apply, so they return before the value reaches disk.
 * saveAdSlot stores one ad slot as a JSON string under the ad type's key.
 */
package com.qq.e.o.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each value type has its own key space, so one key may hold a string, an int and a long at once.
 */
public class SpUtil {

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences("qq_e_o", Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		// Stored under s + key; a missing key reads as null.
		return sp(context).getString("s" + key, null);
	}

	public static int getInt(Context context, String key) {
		// Stored under i + key, so key count becomes icount. A missing key reads as 0, the same as
		// a stored zero.
		return sp(context).getInt("i" + key, 0);
	}

	public static long getLong(Context context, String key) {
		// Stored under l + key; a missing key reads as 0L.
		return sp(context).getLong("l" + key, 0L);
	}

	public static void putString(Context context, String key, String value) {
		sp(context).edit().putString("s" + key, value).apply();
	}

	public static void putInt(Context context, String key, int value) {
		sp(context).edit().putInt("i" + key, value).apply();
	}

	public static void putLong(Context context, String key, long value) {
		sp(context).edit().putLong("l" + key, value).apply();
	}

	public static void saveAdSlot(Context context, String adType, int sdk, int aps, String appId, String posId) {
		// LinkedHashMap keeps insertion order, so the JSON reads sdk, aps, appId, posId, for
		// example {"sdk":1,"aps":2,"appId":"a","posId":"p"}.
		Map<String, Object> slot = new LinkedHashMap<String, Object>();
		slot.put("sdk", sdk);
		slot.put("aps", aps);
		slot.put("appId", appId);
		slot.put("posId", posId);
		// Saving again for the same ad type overwrites the earlier slot.
		putString(context, adType, JsonUtil.toJson(slot));
	}
}
