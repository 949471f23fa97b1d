/*
 * Stand-in for the WeChat SDK's sign-in response (SendAuth.Resp; not served here, imported by the app
 * as wechatmessage.ShareMessage.Response). result holds the authorisation code.
 */
package wechatmessage;

import wechatbase.BaseResponse;

public class ShareMessage {

	public static class Response extends BaseResponse {

		public String result;

		@Override
		public int getType() {
			return 1;
		}
	}
}
