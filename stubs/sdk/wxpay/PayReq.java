/*
 * Stand-in for the WeChat SDK's pay request (PayReq; not served here, imported by the app as wxpay.PayReq).
 */
package wxpay;

import wechatbase.BaseRequest;

public class PayReq extends BaseRequest {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
	public String extData;

	@Override
	public int getType() {
		return 5;
	}
}
