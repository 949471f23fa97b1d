package com.telbemex.framework.v2.common;

import app.base.BaseApplication;

/**
 * Short toasts shown with the application context.
 */
public class ToastUtils {

	public static void show(String msg) {
		BaseApplication.showToast(msg);
	}
}
