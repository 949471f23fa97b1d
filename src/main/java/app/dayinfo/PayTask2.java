/*
 * Base for payment handlers. It adds pay-type constants 0 to 3 with display names, two query
 * request codes, and the abstract onStart and onComplete hooks that each subclass must implement.
 */
package app.dayinfo;

import com.telbemex.framework.module.http.HttpCallback;

import app.http2.BaseHttpHandler;

import java.util.Map;

/**
 * Pay interface task, need extends and implements abstract functions.
 * 
 */
public abstract class PayTask2 extends BaseHttpHandler {
	public static final int PAY_ALIPAY = 0; //支付宝支付
	public static final int PAY_WECHAT = 1; //微信支付
	public static final int PAY_POINTS = 2; //积分支付
	public static final int PAY_UNIONPAY = 3; //银联支付

	public static final int QUERY_PAY_STATUS = 70;
	public static final int QUERY_PAY_RESULT = 71;

	/**
	 * Maps a pay type to its display name; any value outside 0 to 3 returns an empty string.
	 */
	public static String getPayName(int payType) {
		if(payType == PAY_ALIPAY) {
			return "支付宝支付";
		} else if(payType == PAY_WECHAT) {
			return "微信支付";
		} else if(payType == PAY_POINTS) {
			return "积分支付";
		} else if(payType == PAY_UNIONPAY) {
			return "银联支付";
		}
		return "";
	}

	public PayTask2(int requestCode, HttpCallback listener, Map params) {
		super(requestCode, listener, params);
	}
	
	public abstract void onStart();
	
	public abstract void onComplete();
	
}
