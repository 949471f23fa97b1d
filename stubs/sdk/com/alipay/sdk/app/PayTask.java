/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (not served here).
 * It answers as Alipay does when the payer cancels: pay() returns a cancelled payment
 * (resultStatus 6001) in Alipay's result-string form, and no Alipay account is on the device.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** Alipay's pay page would open here; its payer cancels. */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}

	public boolean checkAccountIfExist() {
		return false;
	}

	public String getVersion() {
		return "1.0";
	}
}
