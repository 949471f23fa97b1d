/*
 * Sends order-related requests and parses their replies. run() sets a function id for each request
 * code, adds the shared fields with AppUtils.fillRequestParams, logs the final map and posts;
 * requestSucessFinished then picks a parser by the same code. The parsers read element 0 of
 * AppUtils.parseResponse as a status that must be "0" and element 2 as the data array.
 * parseMyOrders also writes the raw reply to CacheUtils under a per-user key, using the listener
 * as the Context.
 */
package app.dayinfo;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.MyOrderBean;
import com.jalvirex.limitup.android.bean.OrderBean;
import com.telbemex.framework.common.CacheUtils;
import com.telbemex.framework.common.LogUtil;
import com.telbemex.framework.module.http.HttpCallback;

import app.http2.BaseHttpHandler;
import app.stock.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderTask extends BaseHttpHandler {

	public static final int LIST_MY_ORDERS = 30;

	public static final int GET_ORDER_ID = 31;
	
	public static final int GET_ORDER_PRICES = 32;
	
	public static final int GET_ORDER_PRODUCTS = 33;
	
	public static final int GET_ORDER_DETAILS = 34;

	
	/**
	 * params must be a non-null, mutable map; run() adds funcid and the shared fields to it.
	 */
	public OrderTask(int requestCode, HttpCallback listener, Map params) {
		super(requestCode, listener, params);
	}
	
	@Override
	public void run() {
		if (requestCode == LIST_MY_ORDERS) {
			params.put("funcid", "600701");
		} else if (requestCode == GET_ORDER_ID) {
			params.put("funcid", "600705");
		} else if (requestCode == GET_ORDER_PRICES) {
			params.put("funcid", "600706");
		} else if (requestCode == GET_ORDER_PRODUCTS) {
			params.put("funcid", "600702");
			params.put("type", "1");
		} else if (requestCode == GET_ORDER_DETAILS) {
			params.put("funcid", "600708");
		}
		AppUtils.fillRequestParams(params);
        // Logged after fillRequestParams, so the log shows every field that is posted.
        LogUtil.log("params", params.toString());
        
		postWithParams("http://www.service.example:6000/cgi-bin/common/Common?");
	}

	/**
	 * A non-zero status gives null, so callers get null for a failed reply but a list for an empty
	 * one. On success the method returns right after the loop, with one MyOrderBean per entry.
	 * Fields are read by casting to String, so a non-string value throws and ends parsing.
	 */
	private List parseMyOrders(Object response) {
		List list = new ArrayList();
		Object[] results = AppUtils.parseResponse(response);
		try {
			if ("0".equals(String.valueOf(results[0]))) {
				// keep the raw response per user
				try {
					// Saved before parsing, in its own try, so a listener that is not a Context
					// throws ClassCastException here without stopping the parse. The key is
					// params' user_id plus "list": "u1" gives "u1list", and a missing user_id
					// gives "nulllist".
					CacheUtils.save("myOrderList",
							params.get("user_id") + "list",
							String.valueOf(response), (Context) listener);
				} catch (Exception e) {
					e.printStackTrace();
				}
				JSONArray arrayList = (JSONArray) results[2];
				if (arrayList != null) {
					for(int i=0; i<arrayList.size(); i++){
						JSONObject json = arrayList.getJSONObject(i);
						String productId = (String) json.get("product_id");
						String type = (String) json.get("type");						
						String userId = (String) json.get("user_id");
						String endDate = (String) json.get("end_date");				
						String beginDate = (String)json.get("begin_date");
						String orderDate = (String)json.get("subscribe_date");
						String productName = (String) json.get("product_name");
												
						MyOrderBean order = new MyOrderBean();
						order.setProductId(productId);
						order.setType(type);
						order.setEndDate(endDate);
						order.setOrderDate(orderDate);
						order.setBeginDate(beginDate);
						order.setUserId(userId);
						order.setProductName(productName);
						
						list.add(order);
					}	
					return list;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (list != null && !list.isEmpty()) {
			MyApplication.putCache("order", list);
		}
		
		return list;
	}
	
	/**
	 * Returns the order_id value of the first data entry as stored, without conversion. A non-zero
	 * status gives null, and so does a null, empty or non-object first entry, through the caught
	 * exception.
	 */
	public Object parseOrderId(Object response) {
		Object[] results = AppUtils.parseResponse(response);
		try {
			if ("0".equals(String.valueOf(results[0]))) {
				JSONArray content = (JSONArray) results[2];
				JSONObject convineJson = (JSONObject) content.get(0);
				return convineJson.get("order_id");
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Builds one OrderBean per entry with an integer product id, prices, zfb_sales and
	 * price_cycle. The list exists before parsing, so a failed status or a null array, whose
	 * size() throws, returns an empty list.
	 */
	public List parseOrderPrices(Object response) {
		List list = new ArrayList();	
		try {
			Object[] results = AppUtils.parseResponse(response);
			if ("0".equals(String.valueOf(results[0]))) {
				JSONArray array = (JSONArray) results[2];
				for(int i=0; i<array.size(); i++) {
					Object obj = array.get(i);
					JSONObject json = (JSONObject) obj;
			        OrderBean orderBean = new OrderBean();
			        orderBean.setProductId(Integer.parseInt(json.getString("product_id")));
			        // A price_sales or price that is not an integer skips only that entry, and the
			        // product id already set is discarded with it.
			        try {
			        	orderBean.setPrice(Integer.parseInt(json.getString("price_sales")));
			        	orderBean.setOldPrice(Integer.parseInt(json.getString("price")));
			        } catch (Exception e) {
			        	e.printStackTrace();
			        	continue;
			        }
    		        				        
			        String zfb = json.getString("zfb_sales");
			        // zfb_sales "" becomes 0 and "12" becomes 12. A missing value passes null to
			        // parseInt, whose NumberFormatException leaves the loop through the outer
			        // catch and keeps only the earlier entries; the same holds for product_id and
			        // price_cycle.
			        if (("").equals(zfb)) {
			        	zfb = "0";
			        }
			        orderBean.setZfb_sales(Integer.parseInt(zfb));
			        
			        orderBean.setOrderCycle(Integer.parseInt(json.getString("price_cycle")));
			        list.add(orderBean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns one MyOrderBean per entry holding only the product id and name. Failure gives an
	 * empty list, and a non-string field value ends the loop with the entries read so far.
	 */
	public List parseOrderProducts(Object response) {
		List list = new ArrayList();
		Object[] results = AppUtils.parseResponse(response);
		try {
			if ("0".equals(String.valueOf(results[0]))) {
				
				JSONArray arrayList = (JSONArray) results[2];
				if (arrayList != null) {
					for(int i=0; i<arrayList.size(); i++){
						JSONObject json = arrayList.getJSONObject(i);
						String productId = (String) json.get("product_id");
						String productName = (String) json.get("product_name");
						
						MyOrderBean order = new MyOrderBean();
						order.setProductId(productId);
						order.setProductName(productName);
						
						list.add(order);
					}	
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
	/**
	 * Any exception or unrecognised code falls back to the base handler's result.
	 */
	@Override
    public Object requestSucessFinished(Object result, int requestCode) {
    	try {
    		if (requestCode == LIST_MY_ORDERS) { //我的订单
    			return parseMyOrders(result);
    		} else if (requestCode == GET_ORDER_ID) { //生成订单
    			LogUtil.log("orderInfo", result+"");
    			return parseOrderId(result);
    		} else if (requestCode == GET_ORDER_PRODUCTS) { //价格
    			// GET_ORDER_PRODUCTS replies are parsed as price entries with parseOrderPrices.
    			return parseOrderPrices(result);
    		} else if (requestCode == GET_ORDER_DETAILS) { //获取已订购的产品信息
    			return parseOrderProducts(result);
    		} else if(requestCode == GET_ORDER_PRICES) {
    			// GET_ORDER_PRICES only reports success: it returns Boolean true on status "0" and
    			// otherwise falls through to the base handler.
    			Object[] results = AppUtils.parseResponse(result);
				if ("0".equals(String.valueOf(results[0]))) {
					return true;
				}
    		} 			
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return super.requestSucessFinished(result, requestCode);
    }
    
}
