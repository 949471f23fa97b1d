package com.telbemex.framework.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in SharedPreferences; the first argument names the preferences file.
 */
public class PreferenceUtil {

	private static SharedPreferences prefs(String file, Context context) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	/** Returns null when the key is absent. */
	public static String getString(String file, String key, Context context) {
		return prefs(file, context).getString(key, null);
	}

	/** A null value removes the key. */
	public static void putString(String file, String key, String value, Context context) {
		prefs(file, context).edit().putString(key, value).apply();
	}

	/** Removes every key of the file. */
	public static void clear(String file, Context context) {
		prefs(file, context).edit().clear().apply();
	}
}
