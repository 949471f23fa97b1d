/*
 * Fetches the list of stock type names from the common service under request code 190. The reply
 * is reduced to the "type" string of each row and comes back as a list that is never null.
 */
package app.dayinfo;

import com.alibaba.fastjson.JSONArray;
import com.telbemex.framework.common.LogUtil;
import com.telbemex.framework.module.http.HttpCallback;

import app.http2.BaseHttpHandler;
import app.stock.AppUtils;

import java.util.ArrayList;
import java.util.Map;

public class StockTypeRequest extends BaseHttpHandler {
    public static final int CODE_STOCK_TYPES = 190;

    public StockTypeRequest(int requestCode, HttpCallback listener, Map params) {
        super(requestCode, listener, params);
    }

    @Override
    public void run() {
        // Other codes still post, with only the caller's params and the shared fields.
        if (this.requestCode == CODE_STOCK_TYPES) {
            this.params.put("funcid", "600804");
        }
        AppUtils.fillRequestParams(this.params);
        postWithParams("http://service.example:6000/cgi-bin/common/Common?");
    }

    @Override
    public Object requestSucessFinished(Object data, int requestCode) {

        if (requestCode == CODE_STOCK_TYPES) {
            return parseStockTypes(data);
        }
        return super.requestSucessFinished(data, requestCode);
    }

    /**
     * 解析类型列表，没有结果时返回空列表
     * 
     * @param obj
     * @return
     */
    private Object parseStockTypes(Object obj) {
        // The raw reply is logged before parsing, so a null reply fails here before any parsing
        // starts.
        LogUtil.log("gupingTypes", obj.toString());
        Object[] objs = AppUtils.parseResponse(obj);
        ArrayList<String> arrays = null;
        try {
            if ("0".equals(String.valueOf(objs[0]))) {
                JSONArray rgArrays = (JSONArray) objs[2];
                if (rgArrays != null) {
                    int size = rgArrays.size();
                    arrays = new ArrayList<String>(size);
                    // An exception on any row leaves the rows added before it in the returned
                    // list.
                    for (int i = 0; i < rgArrays.size(); i++) {
                        com.alibaba.fastjson.JSONObject rg = rgArrays.getJSONObject(i);
                        arrays.add(rg.getString("type"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        // A non-"0" status or a missing array leaves arrays null, which becomes a new empty list
        // here.
        return arrays == null ? new ArrayList<String>() : arrays;
    }
}
