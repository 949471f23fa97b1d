/*
 * Stand-in for the WeChat SDK's sign-in request (SendAuth.Req; not served here, imported by the app
 * as wechatmessage.AuthMessage.WxAuthRequest).
 */
package wechatmessage;

import wechatbase.BaseRequest;

public class AuthMessage {

	public static class WxAuthRequest extends BaseRequest {

		public String scope;
		public String state;

		@Override
		public int getType() {
			return 1;
		}
	}
}
