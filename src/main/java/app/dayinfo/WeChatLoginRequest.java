/*
 * Performs the two-step WeChat OAuth login. TYPE_TOKEN sends the authorization code from params
 * and gets back the same params map with access_token and openid added. That map can be passed
 * directly to a TYPE_USER_INFO request, which fetches the profile and parses it into a WXUser.
 * Errors in either step fall back to the superclass result.
 */
package app.dayinfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvirex.limitup.android.bean.WXUser;
import com.telbemex.framework.common.LogUtil;
import com.telbemex.framework.module.http.HttpCallback;

import app.http2.BaseHttpHandler;

import java.util.HashMap;
import java.util.Map;

public class WeChatLoginRequest extends BaseHttpHandler {

    public static final int TYPE_TOKEN = 1;

    public static final int TYPE_USER_INFO = 2;

    public WeChatLoginRequest(int requestCode, HttpCallback listener, Map params) {
        super(requestCode, listener, params);

    }

    @Override
    public void run() {
        if (requestCode == TYPE_TOKEN) {
            String strUrl =
                "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="
                    + (String) params.get("code") + "&grant_type=authorization_code";
            postWithParams(strUrl);
        } else if (requestCode == TYPE_USER_INFO) {
            String strUrl =
                "https://api.weixin.qq.com/sns/userinfo?access_token=" + (String) params.get("access_token")
                    + "&openid=" + (String) params.get("openid") + "&lang=zh_CN";
            postWithParams(strUrl);
        }

    }

    @Override
    public Object requestSucessFinished(Object data, int requestCode) {
        try {
            // 响应中含有 access_token，只记录长度
            LogUtil.log("result", "length=" + data.toString().length());
            if (requestCode == TYPE_TOKEN) {
                JSONObject object = JSON.parseObject((String) data);
                if (params == null) {
                    params = new HashMap();
                }
                // Storing into params and returning that map lets the caller use it unchanged for
                // the TYPE_USER_INFO request.
                params.put("access_token", object.getString("access_token"));
                params.put("openid", object.getString("openid"));
                return params;
            } else if (requestCode == TYPE_USER_INFO) {
                try {
                    // A parse failure is printed, and the superclass result is returned instead.
                    return JSONObject.parseObject((String) data, WXUser.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.requestSucessFinished(data, requestCode);
    }
}
