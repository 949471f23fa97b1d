/*
 * Stand-in for the WeChat SDK's WXAPIFactory (not served here, imported by the app as wechat).
 */
package wechat;

import android.content.Context;

public class AppRegistrar {

	public static WeChatApi createApi(Context context, String appId) {
		return new WeChatApi(context);
	}

	/** There is no WeChat client whose signature could be checked, so checkSignature changes nothing. */
	public static WeChatApi createApi(Context context, String appId, boolean checkSignature) {
		return new WeChatApi(context);
	}
}
