package com.jalvirex.adf.log;

import android.util.Log;

/**
 * Info-level logcat output, tagged with the source class's simple name.
 */
public class Logger {

	private static final String TAG = "APPCORE'LOGGER";

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void info(Class<?> source, String msg) {
		Log.i(source.getSimpleName(), msg);
	}

	public static void info(Class<?> source, String msg, Throwable t) {
		Log.i(source.getSimpleName(), msg, t);
	}
}
