/*
 * Receives WeChat API callback intents and turns a payment response into a broadcast inside this
 * app. onCreate and onNewIntent both hand their intent to handleIntent, which calls back onResp or
 * onReq on this activity.
 */
package app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import wechat.AppRegistrar;
import wechat.WeChatApi;
import wechat.WeChatEventHandler;
import wechatbase.BaseRequest;
import wechatbase.BaseResponse;

import com.jalvirex.sidiinfo.lhb.R;

public class WxPayResultActivity extends Activity implements WeChatEventHandler {

	// WeChatApi 是第三方app和微信通信的openapi接口
	private WeChatApi wxApiService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		// 通过AppRegistrar，获取WeChatApi的实例
		wxApiService = AppRegistrar.createApi(this, "YOUR_WECHAT_APP_ID");

		// 处理微信回调的Intent
		wxApiService.handleIntent(getIntent(), this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return this one, not the launch
		// intent.
		setIntent(intent);
		wxApiService.handleIntent(intent, this);
	}

	/**
	 * 接收微信回传的返回码
	 */
	@Override
	public void onResp(BaseResponse resp) {
		// 类型5：支付结果
		if (resp.getType() == 5) {
			Intent intent = new Intent("wxpay");
			// Restricts delivery to receivers in this app's own package.
			intent.setPackage(getPackageName());
			// Any nonzero errCode is reported as false.
			if (resp.errCode == 0) {
				// 支付成功
				intent.putExtra("result", true);
			} else {
				// 支付失败
				intent.putExtra("result", false);
			}
			sendBroadcast(intent);
		}
		// Runs for every response type, so a non-payment response closes the screen without
		// sending a broadcast.
		finish();
	}

	@Override
	public void onReq(BaseRequest req) {

	}

}
