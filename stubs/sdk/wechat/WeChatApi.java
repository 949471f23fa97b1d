/*
 * Stand-in for the WeChat SDK's IWXAPI (not served here, imported by the app as wechat).
 * It plays the WeChat client as its user declines: a pay request (type 5) is answered by
 * starting app.wxapi.WxPayResultActivity with a cancelled pay response, a sign-in request
 * (type 1) by starting app.wxapi.WxShareResultActivity with a denied response. The answer
 * rides in the intent extras "_wxapi_command_type", "_wxapi_baseresp_errcode" and, for
 * sign-in, "_wxapi_sendauth_resp_token" (the code); handleIntent turns them back into the response.
 */
package wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import wechatbase.BaseRequest;
import wechatbase.BaseResponse;
import wechatmessage.ShareMessage;

public class WeChatApi {

	private static final int TYPE_AUTH = 1;
	private static final int TYPE_PAY = 5;
	private static final int ERR_COMM = -1;
	private static final int ERR_USER_CANCEL = -2;
	private static final int ERR_AUTH_DENIED = -4;
	private static final String EXTRA_TYPE = "_wxapi_command_type";
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";

	private final Context context;

	WeChatApi(Context context) {
		this.context = context;
	}

	/** The stand-in client accepts any app id. */
	public boolean registerApp(String appId) {
		return true;
	}

	public boolean isAppInstalled() {
		return true;
	}

	public boolean isPaySupported() {
		return true;
	}

	/** Sends the request to WeChat, whose user declines it; the answer comes back to the app's result screen. */
	public boolean sendReq(BaseRequest req) {
		Intent answer = new Intent();
		if (req.getType() == TYPE_PAY) {
			answer.setClassName(context.getPackageName(), "app.wxapi.WxPayResultActivity");
			answer.putExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
		} else if (req.getType() == TYPE_AUTH) {
			answer.setClassName(context.getPackageName(), "app.wxapi.WxShareResultActivity");
			answer.putExtra(EXTRA_ERR_CODE, ERR_AUTH_DENIED);
		} else {
			return false;
		}
		answer.putExtra(EXTRA_TYPE, req.getType());
		if (!(context instanceof Activity)) {
			answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(answer);
		return true;
	}

	/** Hands the WeChat answer in the intent to the handler; false when the intent carries none. */
	public boolean handleIntent(Intent intent, WeChatEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
			return false;
		}
		BaseResponse resp;
		int type = intent.getIntExtra(EXTRA_TYPE, 0);
		if (type == TYPE_PAY) {
			resp = new PayResponse();
		} else if (type == TYPE_AUTH) {
			ShareMessage.Response auth = new ShareMessage.Response();
			auth.result = intent.getStringExtra(EXTRA_CODE);
			resp = auth;
		} else {
			return false;
		}
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_COMM);
		handler.onResp(resp);
		return true;
	}

	/** WeChat's pay response (PayResp). */
	private static class PayResponse extends BaseResponse {
		@Override
		public int getType() {
			return TYPE_PAY;
		}
	}
}
