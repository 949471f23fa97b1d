/*
 * Checks for a newer app version through the common service. When a reply arrives, parseVersion
 * stores the version details and a download link under the "apk"/"update" preference as JSON, and
 * hands back the version number. The link carries a value encrypted with the session key from a
 * timestamp and the user id, plus device details, the channel, the current version code and the
 * IMEI. If no session key exists, a config request is started before encrypting.
 */
package app.dayinfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.UserBean;
import com.telbemex.framework.common.CryptoUtils;
import com.telbemex.framework.common.DeviceUtil;
import com.telbemex.framework.common.PreferenceUtil;
import com.telbemex.framework.module.http.HttpCallback;

import app.http2.BaseHttpHandler;
import app.stock.AppUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class VersionCheckRequest extends BaseHttpHandler {

    public static final int CODE_VERSION = 1200;

    public VersionCheckRequest(int requestCode, HttpCallback listener, Map params) {
        super(requestCode, listener, params);
    }

    @Override
    public void run() {
        if (this.requestCode == CODE_VERSION) {
            // For CODE_VERSION the caller's map is replaced, so an app_channel that parseVersion
            // later reads from params is there only if fillRequestParams adds it.
            this.params = new HashMap();
            this.params.put("funcid", "600109");
        }
        AppUtils.fillRequestParams(this.params);
        // Put after fillRequestParams, so this datasource wins over any value that call sets.
        this.params.put("datasource", "1");
        postWithParams("http://service.example:6000/cgi-bin/common/Common?");
    }

    /**
     * 解析版本信息，保存到 apk/update 并返回版本号；失败时返回 1
     * 
     */
    public int parseVersion(Object obj) {
        Object[] objs = AppUtils.parseResponse(obj);
        try {
            if ("0".equals(String.valueOf(objs[0]))) {
                JSONArray rgArrays = (JSONArray) objs[2];
                if (rgArrays != null && !rgArrays.isEmpty()) {
                    JSONObject rg = (JSONObject) rgArrays.get(0);
                    if (rg != null) {
                        Map map = new HashMap();
                        map.put("version", String.valueOf(rg.get("version_no")));
                        map.put("name", String.valueOf(rg.get("version_name")));
                        map.put("desc", String.valueOf(rg.get("version_intro")));

                        UserBean uBean = MyApplication.getCurrentUser();
                        String coredata = String.valueOf(System.currentTimeMillis());
                        // The plain text is "<millis>;" with no user, or "<millis>;<userId>" when
                        // a user has a unique key. Only the key is checked for null; the user id
                        // is appended as is.
                        if (uBean == null || uBean.getUniqueKey() == null) {
                            coredata = coredata + ";";
                        } else {
                            coredata = coredata + ";" + uBean.getUserId();
                        }
                        if (MyApplication.sessionKey == null) {
                            new ConfigTask(0, null, null).requestConfig();
                        }
                        // 用会话密钥处理 coredata，结果作为 value 参数
                        String rc4 =
                            CryptoUtils.encode(CryptoUtils.encrypt(CryptoUtils.decode(MyApplication.sessionKey), coredata.getBytes()));
                        // The encoded ciphertext is URL-encoded because it becomes a query value
                        // in link_url.
                        String value = URLEncoder.encode(rc4);
                        String android_info =
                            DeviceUtil.getBuildValue("BRAND") + ";" + DeviceUtil.getBuildValue("DEVICE");
                        String imei = MyApplication.getImei();
                        // Gives the form
                        // <link_url>?datasource=4&app_channel=<channel>&value=<value>&android_info=<BRAND>;<DEVICE>&old_versionno=<code>&imei=<imei
                        // or empty>. A null channel is written as the text "null".
                        String link_url =
                            String.valueOf(rg.get("link_url")) + "?datasource=4" + "&app_channel="
                                + (String) params.get("app_channel") + "&value=" + value + "&android_info="
                                + android_info + "&old_versionno=" + MyApplication.getVersionCode() + "&imei="
                                + (imei == null ? "" : imei);
                        // user_id is added whenever a user exists, even one with no unique key.
                        if (uBean != null) {
                            link_url = link_url + "&user_id=" + uBean.getUserId();
                        }
                        map.put("url", link_url);
                        map.put("type", String.valueOf(rg.get("update_type")));
                        PreferenceUtil.putString("apk", "update", JSON.toJSONString(map), getContext());
                        // A version_no that is not a plain integer throws here after the
                        // preference is already saved, and the method then returns 1.
                        return Integer.parseInt((String) map.get("version"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 1 is returned for a non-"0" status, an empty array, a null first row or any exception.
        return 1;
    }

    @Override
    public Object requestSucessFinished(Object data, int requestCode) {
        if (requestCode == CODE_VERSION) {
            try {
                return parseVersion(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.requestSucessFinished(data, requestCode);
    }

}
