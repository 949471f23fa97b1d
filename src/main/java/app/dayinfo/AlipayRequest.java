/*
 * Starts an Alipay payment in two requests chosen by request code: code 70 posts a fixed function
 * id to the common service, and the reply returns through requestSucessFinished as an
 * AliPayConfigBean. Code 71 reads the stored order and the config cached under "payConfig", builds
 * a quoted key=value order string, and RSA-signs it with the config's private key. It then hands
 * the signed string to the Alipay SDK and reports success or failure to the listener under code
 * 71. If the order or the cached config is missing, code 71 ends without calling the listener.
 */
package app.dayinfo;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.AliPayConfigBean;
import com.jalvirex.limitup.android.bean.OrderBean;
import com.telbemex.framework.common.LogUtil;
import com.telbemex.framework.module.http.HttpCallback;

import app.crypto.rsa.PayResultParser;
import app.crypto.rsa.RsaSigner;
import app.stock.AppUtils;
import app.stock.ProductHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class AlipayRequest extends PayTask2 {

    public AlipayRequest(int requestCode, HttpCallback listener, Map params) {
        super(requestCode, listener, params);
    }

    @Override
    public void run() {
        // Any code other than 70 or 71 does nothing.
        if (this.requestCode == 70) {
            onStart();
        } else if (this.requestCode == 71) {
            onComplete();
        }

    }

    @Override
    public void onStart() {
        this.params.put("funcid", "600704");
        // The function id is set before the shared fields are filled in, so both go out in the
        // same post.
        AppUtils.fillRequestParams(this.params);
        postWithParams("http://service.example:6000/cgi-bin/common/Common?");
    }

    @Override
    public void onComplete() {
        OrderBean order = ProductHelper.loadOrderPay(getContext());
        if (null != order) {
            AliPayConfigBean config = (AliPayConfigBean) MyApplication.getCache("payConfig");
            if (null != config) {
                String orderInfo = buildOrderInfo(order, config, ProductHelper.getProductName(
                    String.valueOf(order.getProductId()), getContext()));
                // Only the content argument is signed, here the whole order string, using the
                // private key from the cached config.
                String sign = signOrder(orderInfo, orderInfo, config.getRsaPrivate());
                try {
                    /**
                     * 仅需对sign 做URL编码
                     */
                    sign = URLEncoder.encode(sign, "UTF-8");
                    // Gives the shape
                    // partner="p"&...&notify_url="..."&sign="<encoded>"&sign_type="RSA"; only the
                    // sign value is URL-encoded, because the quoted order fields must stay exactly
                    // as they were signed.
                    String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

                    // 构造PayTask 对象
                    PayTask aliPay = new PayTask((Activity) this.getContext());
                    // 调用支付接口，获取支付结果
                    String result = aliPay.pay(payInfo);
                    // The parser pulls resultStatus out of the SDK's result string; only "9000"
                    // counts as success, and every other status is reported as "支付失败".
                    PayResultParser parser = new PayResultParser(result);
                    String resultStatus = parser.getResultStatus();
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    // "9000"代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        this.httpRequestSuccess("支付成功", 71);
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            this.HttpRequestFail("支付失败", 71);
                        } else {
                            this.HttpRequestFail("支付失败", 71);
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Returns null unless the parsed status in slot 0 is "0" and slot 2 holds a row array. Only
     * the first row is read, and any fields after it are ignored.
     */
    public AliPayConfigBean parseAlipayConfig(Object obj) {
        Object[] objs = AppUtils.parseResponse(obj);
        if ("0".equals(String.valueOf(objs[0]))) {
            JSONArray rgArrays = (JSONArray) objs[2];
            if (rgArrays != null) {
                JSONObject object = rgArrays.getJSONObject(0);
                AliPayConfigBean configBean = new AliPayConfigBean();
                configBean.setAlipayPluginName(object.getString("alipay_plugin_name"));
                configBean.setPartner(object.getString("partner"));
                configBean.setRsaAlipayPublic(object.getString("rsa_alipay_public"));
                configBean.setRsaPrivate(object.getString("rsa_private"));
                configBean.setSeller(object.getString("seller"));

                return configBean;
            }
        }
        return null;
    }

    @Override
    public Object requestSucessFinished(Object data, int requestCode) {
        // A parse exception for code 70 is printed and falls through to the superclass result, as
        // does every other code.
        if (requestCode == 70) {
            try {
                return parseAlipayConfig(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.requestSucessFinished(data, requestCode);
    }

    /**
     * create the order info. 创建订单信息
     * 
     */
    public String buildOrderInfo(OrderBean order,
        AliPayConfigBean config, String productName) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + config.getPartner() + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&";
        // Every value is wrapped in double quotes and joined with "&", so the result has the form
        // partner="..."&seller="..."&out_trade_no="...".
        orderInfo += "seller=" + "\"" + config.getSeller() + "\"";

        // 商户网站唯一订单号
        orderInfo += "&";
        orderInfo += "out_trade_no=" + "\"" + order.getOrderId() + "\"";

        // 商品名称
        orderInfo += "&";
        orderInfo += "subject=" + "\"" + productName + "\"";

        // 商品详情
        orderInfo += "&";
        // The body reuses the product name with "（VIP版）" appended, so a product called X is sent
        // as body="X（VIP版）".
        orderInfo += "body=" + "\"" + productName + "（VIP版）" + "\"";

        // 商品金额
        orderInfo += "&";
        orderInfo += "total_fee=" + "\"" + order.getPrice() + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&";
        orderInfo += "notify_url=" + "\"http://notify.example/index.jsp\"";

        LogUtil.log("orderInfo", orderInfo);
        return orderInfo;
    }

    /**
     * sign the order info. 对订单信息签名
     * 
     */
    String signOrder(String orderInfo, String content, String rsaKey) {
        return RsaSigner.sign(content, rsaKey);

    }

    /**
     * get the sign type we use. 获取签名方式
     * 
     */
    String getSignType() {
        // Appended after the sign value, so it must use the same quoted key="value" form as the
        // order fields.
        return "sign_type=\"RSA\"";
    }

    /**
     * get the charset
     */
    String getCharset() {
        return "charset=\"utf-8\"";
    }

}
