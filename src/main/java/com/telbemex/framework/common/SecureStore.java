package com.telbemex.framework.common;

import app.base.BaseApplication;

/**
 * Values kept in the application's private preferences file "secure".
 */
public class SecureStore {

	public static void save(String key, String value) {
		PreferenceUtil.putString("secure", key, value, BaseApplication.appContext);
	}
}
