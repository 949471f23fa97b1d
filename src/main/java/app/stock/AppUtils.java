/*
 * Static helpers shared across the app. They restore the saved user and cached order list into
 * MyApplication, and read and write saved login credentials in preferences. They also build the
 * login intent, add common request parameters with an encrypted time-and-user value, unpack server
 * responses, and check formats. saveUserBean writes the user key that restoreUser reads and
 * saveLoginInfo clears. loadMyOrders reads a per-user cached response. loadMyOrders relies on
 * parseResponse to split that response into error number, error text and results array.
 */
package app.stock;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.dayinfo.ConfigTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvirex.limitup.android.LoginActivity;
import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.MyOrderBean;
import com.jalvirex.limitup.android.bean.UserBean;
import com.telbemex.framework.common.AndroidUtils;
import com.telbemex.framework.common.CryptoUtils;
import com.telbemex.framework.common.DesUtils;
import com.telbemex.framework.common.LogUtil;
import com.telbemex.framework.common.PreferenceUtil;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 应用工具类
 */
public class AppUtils {
	
	/**
	 * Merging runs on a LiveReadWriter thread, so a getLiveReads call made right after this may
	 * still see the old string.
	 */
	public static void recordLiveRead(String code, Context context) {
		new LiveReadWriter(code, context).start();
	}
	
	/**
	 * Returns the stored read history of ",code," entries written by LiveReadWriter.
	 */
	public static String getLiveReads(Context context){
		return PreferenceUtil.getString("liveRead", "reads", context);
	}
	
	/**
	 * 加载我的订单数据
	 * @param context
	 */
	public static void loadMyOrders(Context context){
		if(MyApplication.getCurrentUser() != null){//如果登陆了，加载我的定单列表
			try {
				//加载缓存
				String userId = MyApplication.getCurrentUser().getUserId();
				// The cached value is a complete server response text, keyed per user as the user
				// id plus "list"; saveLoginInfo clears the same key.
				String response = PreferenceUtil.getString("myOrderList", userId+"list", context);
				if(response != null){
					Object[] params = AppUtils.parseResponse(response);
					// String.valueOf lets errorNo match whether the JSON held it as the number 0
					// or the string "0".
					if("0".equals(String.valueOf(params[0]))){
						JSONArray subscribes = (JSONArray)params[2];
						if(subscribes != null){
							List<MyOrderBean> orderList = new ArrayList<MyOrderBean>();
							for(int i = 0; i < subscribes.size(); i++){
								JSONObject array = subscribes.getJSONObject(i);
								// Each field is cast to String, so a non-string value throws, is
								// caught below and leaves the order cache untouched.
								String product_id = (String)array.get("product_id");
								String type = (String)array.get("type");
								String user_id = (String)array.get("user_id");
								String end_date = (String)array.get("end_date");
								String end_date2 = (String)array.get("end_date");
								String begin_date = (String)array.get("begin_date");
								String subscribe_date = (String)array.get("subscribe_date");
								String product_name = (String)array.get("product_name");
								//处理订阅的数据。
								MyOrderBean bean = new MyOrderBean();
								bean.setProductId(product_id);
								bean.setType(type);
								bean.setEndDate(end_date);
								bean.setOrderDate(subscribe_date);
								bean.setBeginDate(begin_date);
								bean.setUserId(user_id);
								bean.setProductName(product_name);
								orderList.add(bean);
							}
							// The cache is replaced only when the response carried a results
							// array.
							MyApplication.putCache(DataKeys.orderKey, orderList);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 加载用户
	 * @param context
	 */
	public static void restoreUser(Context context){
		try {
			// Reads the JSON that saveUserBean writes.
			String userInfo = PreferenceUtil.getString("loginUserStore", "login", context);
			if(userInfo != null){
				UserBean user = JSON.parseObject(userInfo, UserBean.class);
				if(user != null){
					// The user must be set before loadMyOrders, which reads its id and does
					// nothing without a current user.
					MyApplication.setCurrentUser(user);
					LogUtil.log("userBean", "用户恢复");
					loadMyOrders(context);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 
	 * 获取渠道代码
	 * @return
	 */
	public static String getChannelCode(Context context){
		try {
			// Matching is exact against uppercase names, so a value in another case, a missing
			// value or an unlisted one falls through to "01"; for example "WEB" gives "32".
			String ch = AndroidUtils.getMetaData(context, "UMENG_CHANNEL");
			if("QIHOO360".toUpperCase().equals(ch)) {
				return "01";
			}else if("TENCENT".toUpperCase().equals(ch)) {
				return "02";
			}else if("BAIDU91".toUpperCase().equals(ch)) {
				return "03";
			}else if("WANDOUJIA".toUpperCase().equals(ch)) {
				return "04";
			}else if("XIAOMI".toUpperCase().equals(ch)) {
				return "05";
			}else if("HUAWEI".toUpperCase().equals(ch)) {
				return "06";
			}else if("MEIZU".toUpperCase().equals(ch)) {
				return "07";
			}else if("VIVO".toUpperCase().equals(ch)) {
				return "08";
			}else if("LENOVO".toUpperCase().equals(ch)) {
				return "09";
			}else if("OPPO".toUpperCase().equals(ch)) {
				return "10";
			}else if("GIONEE".toUpperCase().equals(ch)) {
				return "11";
			}else if("KUPAI".toUpperCase().equals(ch)) {
				return "12";
			}else if("UC".toUpperCase().equals(ch)) {
				return "13";
			}else if("SOUGOU".toUpperCase().equals(ch)) {
				return "14";
			}else if("UNICOM".toUpperCase().toUpperCase().equals(ch)) {
				return "15";
			}else if("MOBILE".toUpperCase().equals(ch)) {
				return "16";
			}else if("TELECOM".toUpperCase().equals(ch)) {
				return "17";
			}else if("ZTE".toUpperCase().equals(ch)) {
				return "18";
			}else if("WANGYI".toUpperCase().equals(ch)) {
				return "19";
			}else if("SOUHU".toUpperCase().equals(ch)) {
				return "20";
			}else if("SINA".toUpperCase().equals(ch)) {
				return "21";
			}else if("ANZHI".toUpperCase().equals(ch)) {
				return "22";
			}else if("CMS".toUpperCase().equals(ch)) {
				return "23";
			}else if("WEIXIN".toUpperCase().equals(ch)) {
				return "31";
			}else if("WEB".toUpperCase().equals(ch)) {
				return "32";
			}else if("ANZHUOYUAN".toUpperCase().equals(ch)) {
				return "34";
			}else if("YINGYONGHUI".toUpperCase().equals(ch)) {
				return "35";
			}else if("JIFENG".toUpperCase().equals(ch)) {
				return "36";
			}else if("NDUO".toUpperCase().equals(ch)) {
				return "37";
			}else if("MUMAYI".toUpperCase().equals(ch)) {
				return "38";
			}else if("LETV".toUpperCase().equals(ch)) {
				return "39";
			}else if("YOUYI".toUpperCase().equals(ch)) {
				return "40";
			}else if("YINGYONGBEI".toUpperCase().equals(ch)) {
				return "41";
			}else if("HAIXIN".toUpperCase().equals(ch)) {
				return "42";
			}else if("PP".toUpperCase().equals(ch)) {
				return "43";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This default equals the code of the first listed channel, so callers cannot tell it
		// apart from that match.
		return "01";
	}
	
	public static String identityString(String loginId) {
		return null;
	}
	
	/**
	 * 构建登录意图
	 * @param context
	 * @return
	 */
	public static Intent buildLoginIntent(Context context) {
		Intent in = new Intent(context, LoginActivity.class);
		// loadLoginIdOnly is used so that a saved id without a password still fills the login
		// screen; "first" is true only when no id is saved.
		HashMap loginInfo = AppUtils.loadLoginIdOnly(context);
		if ((loginInfo != null) && (loginInfo.get("login_id") != null)) {
			in.putExtra("first", false);
			in.putExtra("login_id", (String)loginInfo.get("login_id"));
			String pwd = (String)loginInfo.get("password");
			if (pwd != null) {
				in.putExtra("pwd", pwd);
			}
		} else {
			in.putExtra("first", true);
		}
		return in;
	}
	
	/**
	 * 加载登陆信息
	 * @param context
	 * @return Map
	 */
	public static HashMap loadLoginInfo(Context context) {
		// Returns null unless both id and password are non-empty, so once saveLoginInfo blanks the
		// password this yields null.
		HashMap map = new HashMap(2);
		String loginId = PreferenceUtil.getString("login", "i", context);
		String pwd = PreferenceUtil.getString("login", "p", context);
		if ((!TextUtils.isEmpty(loginId)) && (!TextUtils.isEmpty(pwd))) {
			map.put("login_id", loginId);
			map.put("password", pwd);
		} else {
			map = null;
		}
		return map;
	}
	
	/**
	 * 加载加密数据的登陆信息
	 * @param context
	 * @return Map
	 */
	public static HashMap loadEncodedLoginInfo(Context context) {
		HashMap map = new HashMap(2);
		String loginId = PreferenceUtil.getString("login", "i", context);
		String pwd = PreferenceUtil.getString("login", "p", context);
		if ((!TextUtils.isEmpty(loginId)) && (!TextUtils.isEmpty(pwd))) {
			// Both values go through DesUtils.crypt in ENCODE mode, the id with cipherIv and the
			// password with cipherKey.
			loginId = DesUtils.crypt(loginId, "ENCODE", MyApplication.cipherIv);
			pwd = DesUtils.crypt(pwd, "ENCODE", MyApplication.cipherKey);
			map.put("login_id", loginId);
			map.put("password", pwd);
		} else {
			map = null;
		}
		return map;
	}
	

	
	/**
	 * 加载登录账号信息
	 * @param context
	 * @return Map
	 */
	public static HashMap loadLoginIdOnly(Context context) {
		HashMap map = new HashMap(2);
		String loginId = PreferenceUtil.getString("login", "i", context);
		String pwd = PreferenceUtil.getString("login", "p", context);
		// Only the id is required; the password is added when it is non-empty.
		if (!TextUtils.isEmpty(loginId)) {
			map.put("login_id", loginId);
			if (!TextUtils.isEmpty(pwd)) {
				map.put("password", pwd);
			}
		} else {
			map = null;
		}
		return map;
	}
	
	/**
	 * 保存登录信息
	 * @param user
	 * @param context
	 * @param op 0: 保存账号和密码；其他: 只保存账号并清除用户缓存
	 */
	public static void saveLoginInfo(UserBean user, Context context, int op) {
		if (op == 0) {
			// With op 0 nothing is written unless the user carries a password.
			if ((user != null) && (user.getPwd() != null)) {
				String loginId = user.getLoginId();
				String pwd = user.getPwd();
				PreferenceUtil.putString("login", "i", loginId, context);
				PreferenceUtil.putString("login", "p", pwd, context);
			}
		} else if ((user != null) && (user.getLoginId() != null)) {
			PreferenceUtil.putString("login", "i", user.getLoginId(), context);
			// Blanking the password keeps the id for the login screen, while loadLoginInfo returns
			// null from then on.
			PreferenceUtil.putString("login", "p", "", context);
			
			//清除用户缓存
			PreferenceUtil.putString("loginUserStore", "login", null, context);
			//清除用户订单的缓存
			PreferenceUtil.putString("myOrderList", user.getUserId()+"list", null, context);
		}
	}
	
	/**
	 * 保存用户对象
	 * @param context
	 */
	public static void saveUserBean(Context context){
		// Serializes the current user as JSON under the key that restoreUser reads.
		UserBean user = MyApplication.getCurrentUser();
		try {
			PreferenceUtil.putString("loginUserStore", "login", JSON.toJSONString(user), context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 生成签名参数
	 * @param userId
	 * @return
	 */
	public static String buildSignedValue(String userId){
		// The plain value is the current millis, a semicolon and the user id, e.g. "<millis>;42".
		// It is encrypted with the decoded session key, encoded with CryptoUtils.encode and
		// URL-encoded; any failure yields null.
		String value = System.currentTimeMillis() + ";" + userId;
		try {
			value = URLEncoder.encode(CryptoUtils.encode(
					CryptoUtils.encrypt(CryptoUtils.decode(MyApplication.sessionKey), value.getBytes())));
		} catch (Exception e) {
			e.printStackTrace();
			value = null;
		}
		return value;
	}
	
	/**
	 * 填写请求公共参数
	 * @param params
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static void fillRequestParams(Map params){
		try {
			UserBean user = MyApplication.getCurrentUser();
		    String curTime = System.currentTimeMillis() + "";
		    String value = null;
		    
		    // A missing user or a missing user id both give an empty user_id and a value of
		    // "<millis>;", so the signed value always starts with the time.
		    if (user != null) {
		      if (user.getUserId() != null) {
		        params.put("user_id", user.getUserId());
		        value = curTime + ";" + user.getUserId();
		      } else {
		        params.put("user_id", "");
		        value = curTime + ";"; 
		      }
		      
		      if (user.getUniqueKey() != null) {
			    params.put("unique_key", user.getUniqueKey());
		      } else {
			    params.put("unique_key", "");     
		      }
		    } else {
		      value = curTime + ";"; 
		      params.put("user_id", "");
		      params.put("unique_key", "");          
		    }
		    
		    params.put("datasource", "4");
		    params.put("imei", MyApplication.getImei());
		    params.put("app_channel", MyApplication.getAppKey());
		    params.put("app_type", "1");
		    // Starts a config request when no session key is held, before the key is used below.
		    if (MyApplication.sessionKey == null) {
		    	new ConfigTask(0, null, null).requestConfig();
		    }
		    // An exception here is caught at the end, so value and version are left out while the
		    // earlier parameters stay in the map.
		    value = URLEncoder.encode(
		    		CryptoUtils.encode(CryptoUtils.encrypt(CryptoUtils.decode(MyApplication.sessionKey), value.getBytes())));
		    params.put("value", value);
		    String appVersion = "V" + AndroidUtils.getVersionName(MyApplication.appContext);
		    params.put("version", appVersion);
		} catch (Exception e) {
			 e.printStackTrace();
		}
	}

	/**
	 * json格式转换
	 * @param json
	 * @return
	 */
	public static Object[] parseResponse(Object json){
		// Returns a three-slot array of errorNo, errorInfo and the results array, each null when
		// the response lacks it.
		Object[] result = new Object[3];
		JSONObject obj = JSON.parseObject((String)json);
		JSONArray arr = obj.getJSONArray("results");
		Object error_no = obj.get("errorNo");
		Object error_info = obj.get("errorInfo");
		result[0] = error_no;
		result[1] = error_info;
		result[2] = arr;
		// Only a string "-2" matches, and the array is still returned after forceExit is called.
		if("-2".equals(error_no)){
			// 强制退出
			MyApplication.forceExit(String.valueOf(error_info));
		}
		return result;
	}

    /**
     * 检测字符串是否是手机号
     *
     * @param str
     * @return
     */
    public static boolean isPhoneNumber(String str) {
        // matches requires the whole string to fit: 1 followed by ten digits, so "13800000000"
        // passes and a 10-digit number fails.
        String reg = "^1[0-9]{10}";
        return str.matches(reg);
    }

	/**
	 * 转化数据
	 * @param value
	 * @return
	 */
	public static double formatTwoDecimals(double value) {
		// US symbols keep the decimal point a dot so Double.valueOf can parse it; rounding is
		// half-even, so 0.125 formats as ".12" and returns 0.12.
		return Double.valueOf(new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US)).format(value));
	}

}
