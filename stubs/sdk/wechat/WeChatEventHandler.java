/*
 * Stand-in for the WeChat SDK's IWXAPIEventHandler (not served here, imported by the app as wechat).
 */
package wechat;

import wechatbase.BaseRequest;
import wechatbase.BaseResponse;

public interface WeChatEventHandler {

	void onReq(BaseRequest req);

	void onResp(BaseResponse resp);
}
