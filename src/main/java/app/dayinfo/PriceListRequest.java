/*
 * Builds watchlist query, add, update and delete requests for the common endpoint and parses their
 * replies. run() sets funcid and operate_type by request type, then AppUtils adds shared fields
 * before posting. requestSucessFinished() turns a query reply into a list of PriceInfo and an add
 * reply into a boolean, leaving other types to the base class.
 */
package app.dayinfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvirex.limitup.android.bean.PriceInfo;
import com.telbemex.framework.module.http.HttpCallback;

import app.http2.BaseHttpHandler;
import app.stock.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PriceListRequest extends BaseHttpHandler{
	public static final int TYPE_WATCHLIST_QUERY = 20;
	public static final int TYPE_WATCHLIST_ADD = 21;
	public static final int TYPE_WATCHLIST_UPDATE = 22;
	public static final int TYPE_WATCHLIST_DELETE = 23;
	
	public PriceListRequest(int type, HttpCallback listener, Map params) {
        super(type, listener, params);
    }

	@Override
	public void run() {
		if (requestCode == TYPE_WATCHLIST_QUERY) {
			// The query discards any caller params and always asks for page 1 with up to 100 rows;
			// the other types write into the caller's map, which must be non-null.
			params = new HashMap<String, String>();
			params.put("cur_page", "1");
			params.put("row_num", "100");
			params.put("funcid", "600209");
		} else if (requestCode == TYPE_WATCHLIST_ADD) {
			params.put("funcid", "600208");
			params.put("operate_type", "0");
		} else if (requestCode == TYPE_WATCHLIST_UPDATE) {
			params.put("funcid", "600208");
			params.put("operate_type", "1");
		} else if (requestCode == TYPE_WATCHLIST_DELETE) {
			params.put("funcid", "600208");
			params.put("operate_type", "2");
		}

		AppUtils.fillRequestParams(params);
		postWithParams("http://www.info-service.example:6000/cgi-bin/common/Common?");
	}
	
	public boolean isSuccess(Object data) {
		Object datas[] = AppUtils.parseResponse(data);
		if ("0".equals(String.valueOf(datas[0]))) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns an empty list rather than null on a non-"0" status, a missing array or an early
	 * failure; a bad record mid-array is caught and the records parsed before it are kept.
	 */
	public List parsePriceList(Object data) {
		Object datas[] = AppUtils.parseResponse(data);
		List list=null;
		try {
			if ("0".equals(String.valueOf(datas[0]))) {
				JSONArray infoArray = (JSONArray) datas[2];
				if (infoArray != null) {
					list = new ArrayList(infoArray.size());
					for (int i = 0; i < infoArray.size(); i++) {
						JSONObject info = infoArray.getJSONObject(i);

						PriceInfo priceInfo = new PriceInfo();
						String market = info.getString("market");
						String code = info.getString("stock_code");
						// getIntValue yields 0 when my_index is absent.
						int stockIndex = info.getIntValue("my_index");

						priceInfo.setMarket(market);
						priceInfo.setCode(code);

						priceInfo.setStockIndex(stockIndex);

						list.add(priceInfo);

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (list == null)
            list = new ArrayList();
		
		return list;
	}

	/**
	 * Update and delete replies are not parsed here and take the base class result.
	 */
	@Override
	public Object requestSucessFinished(Object data, int requestCode) {
		try {
	            if (requestCode == TYPE_WATCHLIST_QUERY) {
	                return parsePriceList(data);
	            }else if (requestCode == TYPE_WATCHLIST_ADD) {
	                return isSuccess(data);
	            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.requestSucessFinished(data, requestCode);
	}
	 
}
