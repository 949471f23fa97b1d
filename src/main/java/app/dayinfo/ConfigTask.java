/*
 * Fetches the startup configuration and stores it in shared static fields. Under CONFIG_INIT,
 * run() posts with the shared fields from AppUtils.fillRequestParams, and requestSucessFinished
 * returns parseConfig's boolean. requestConfig instead sends through PostRequest with a
 * ConfigCallback and without those shared fields, and the callback calls parseConfig. Either path
 * ends with MyApplication.sessionKey and serverUrl set from the reply.
 */
package app.dayinfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvirex.limitup.android.application.MyApplication;
import com.telbemex.framework.module.http.PostRequest;
import com.telbemex.framework.module.http.HttpCallback;

import app.http2.BaseHttpHandler;
import app.stock.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class ConfigTask extends BaseHttpHandler {

    public static final int CONFIG_INIT = 40;

    public ConfigTask(int requestCode, HttpCallback listener, Map params) {
        super(requestCode, listener, params);
    }

    @Override
    public void run() {
        if (requestCode == CONFIG_INIT) {
            // A new map replaces any map passed to the constructor, so params supplied by the
            // caller are dropped for this request.
            params = new HashMap();
            params.put("funcid", "600001");
            AppUtils.fillRequestParams(params);
            postWithParams("http://www.service.example:6000/cgi-bin/common/Common?");
        }
    }

    public void requestConfig() {
        // requestConfig also resets params and sends with the task's own requestCode.
        params = new HashMap();
        params.put("funcid", "600001");
        PostRequest request = new PostRequest(requestCode);
        request.send("http://www.service.example:6000/cgi-bin/common/Common?", params, null, new ConfigCallback(this));
    }

    /**
     * Takes publicKey and hq_url from the first data entry, storing null for a missing key.
     * Returns true only when the status is "0" and the array is non-null. Returns false otherwise,
     * or when an exception such as an empty array or a non-string value is caught.
     */
    public boolean parseConfig(Object response) {
        Object[] results = AppUtils.parseResponse(response);
        try {
            if ("0".equals(String.valueOf(results[0]))) {
                JSONArray array = (JSONArray) results[2];
                if (array != null) {
                    JSONObject info = array.getJSONObject(0);
                    String publicKey = (String) info.get("publicKey");
                    String url = (String) info.get("hq_url");
                    MyApplication.sessionKey = publicKey;
                    MyApplication.serverUrl = url;
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public Object requestSucessFinished(Object result, int requestCode) {
        try {
            if (requestCode == CONFIG_INIT) {
                return parseConfig(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.requestSucessFinished(result, requestCode);
    }
}
