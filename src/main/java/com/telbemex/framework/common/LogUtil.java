package com.telbemex.framework.common;

import android.util.Log;

/**
 * Tagged logcat output: log at debug level, i at info level, e at error level.
 */
public class LogUtil {

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
