/*
 * Stand-in for the WeChat SDK's request base (BaseReq; not served here, imported by the app as wechatbase).
 */
package wechatbase;

public abstract class BaseRequest {

	/** The WeChat command this request asks for. */
	public abstract int getType();
}
