/*
 * Sends the payment request under WXPAY_REQUEST to a separate payment endpoint instead of the
 * common one, and turns the JSON reply into a map of payment fields. onStart and onComplete do
 * nothing.
 */
package app.dayinfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telbemex.framework.module.http.HttpCallback;

import app.stock.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Weichat pay task.
 */
public class WxPayTask extends PayTask2 {

	public static final int WXPAY_REQUEST = 120;

	public WxPayTask(int requestCode, HttpCallback listener, Map params) {
		super(requestCode, listener, params);
	}

	@Override
	public void run() {
		// Other request codes send nothing.
		if(requestCode == WXPAY_REQUEST) {
			params.put("funcid", "600709");
			AppUtils.fillRequestParams(params);
			postWithParams("http://www.service.example:9000/app/wxAppPay");
		}
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onComplete() {

	}

	/**
	 * Parses the reply directly with fastjson rather than through AppUtils.parseResponse, so
	 * success means a top-level retcode of "0". Server keys are copied under new names, such as
	 * prepayid to prepayId, and a missing key stores null. Returns null for any other retcode or
	 * when parsing throws, including on a null response.
	 */
	public HashMap parseWxPayParams(Object response) {
		try {
			JSONObject json = JSON.parseObject(response.toString());
			String ret = json.getString("retcode");
			if("0".equals(ret)) {

				HashMap map = new HashMap();
				map.put("appId", json.getString("appid"));
				map.put("partnerId", json.getString("partnerid"));
				map.put("prepayId", json.getString("prepayid"));
				map.put("nonceStr", json.getString("noncestr"));
				map.put("timeStamp", json.getString("timestamp"));
				map.put("packageValue", json.getString("package"));
				map.put("sign", json.getString("sign"));
				// extData is a fixed string, not taken from the reply.
				map.put("extData", "app data");
				return map;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}


	@Override
	public Object requestSucessFinished(Object result, int requestCode) {

		// Only WXPAY_REQUEST is parsed here; a null map from the parser is returned as is, not
		// passed to the base handler.
		if (requestCode == WXPAY_REQUEST) {
			try {
				return parseWxPayParams(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return super.requestSucessFinished(result, requestCode);
	}

}
