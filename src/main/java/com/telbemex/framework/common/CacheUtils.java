package com.telbemex.framework.common;

import android.content.Context;

/**
 * Response text cached per (file, key) in the same SharedPreferences files as {@link PreferenceUtil}.
 */
public class CacheUtils {

	/** Returns null when nothing is cached. */
	public static String load(String file, String key, Context context) {
		return PreferenceUtil.getString(file, key, context);
	}

	public static void save(String file, String key, String value, Context context) {
		PreferenceUtil.putString(file, key, value, context);
	}
}
