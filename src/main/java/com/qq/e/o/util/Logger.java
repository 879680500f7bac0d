/*
 * Sends messages to the Android log at verbose, info or debug level. It uses the tag Ad unless a
 * tag is given; note that log maps to verbose.
 */
package com.qq.e.o.util;

import android.util.Log;

public class Logger {
	private static final String TAG = "Ad";

	public static void log(String msg) {
		log(TAG, msg);
	}

	public static void log(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void info(String msg) {
		info(TAG, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void debug(String msg) {
		debug(TAG, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
