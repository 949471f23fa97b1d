/*
 * Receives WeChat API callback intents. When a share-type response succeeds, its result is stored
 * in the static RecommShareActivity.wxCode for that screen to read. Every response ends this
 * activity.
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
import wechatmessage.ShareMessage;

import com.jalvirex.limitup.android.RecommShareActivity;

public class WxShareResultActivity extends Activity implements WeChatEventHandler {

	// WeChatApi 是第三方app和微信通信的openapi接口
	private WeChatApi api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 通过AppRegistrar，获取WeChatApi的实例
		api = AppRegistrar.createApi(this, "YOUR_WECHAT_APP_ID", true);
		// 处理微信回调的Intent
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onResp(BaseResponse resp) {
		try {
			// Only errCode 0 acts; any other code falls to default and leaves wxCode unchanged.
			switch (resp.errCode) {
			case 0:
				// The instanceof test ignores responses of other types, even when their code is 0.
				if (resp != null && resp instanceof ShareMessage.Response) {
					ShareMessage.Response ar = (ShareMessage.Response) resp;
					// Static field, so each successful share response overwrites the previous
					// value.
					RecommShareActivity.wxCode = ar.result;
				}
				break;
			default:
			    break;
			}
		} catch (Exception e) {
			 e.printStackTrace();
		}
		finish();
	}

	@Override
	public void onReq(BaseRequest req) {
	}

}
