/*
 * Stand-in for the WeChat SDK's response base (BaseResp; not served here, imported by the app as wechatbase).
 * errCode 0 means success.
 */
package wechatbase;

public abstract class BaseResponse {

	public int errCode;

	/** The WeChat command this response answers. */
	public abstract int getType();
}
