package com.telbemex.framework.common;

import android.os.Build;

/**
 * Device information.
 */
public class DeviceUtil {

	/** The android.os.Build field of that name, e.g. "BRAND"; null if there is none. */
	public static String getBuildValue(String fieldName) {
		try {
			return String.valueOf(Build.class.getField(fieldName).get(null));
		} catch (Exception e) {
			return null;
		}
	}
}
