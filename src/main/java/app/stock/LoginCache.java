/*
 * Restores cached login state from the preference file into the application: the option stock
 * list, the current user parsed from JSON and the order list. loadOnStart runs the restore only
 * while the flag written by setLoginFlag is not "1".
 */
package app.stock;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.UserBean;
import com.telbemex.framework.common.PreferenceUtil;

import java.util.List;

/**
 * 登录缓存控制器
 */
public class LoginCache {
	private static final String PREFS_NAME = "logininfoxml";
	
	/**
	 * 标记登录状态
	 * @param context
	 */
	public static void setLoginFlag(Context context) {
		PreferenceUtil.putString(PREFS_NAME, "flag", "1", context);
	}

	/**
	 * 未标记时恢复登录状态
	 * @param context
	 */
	public static void loadOnStart(Context context) {
		if (!"1".equals(PreferenceUtil.getString(PREFS_NAME, "flag", context))) {
			restoreLoginState(context);
		}
	}

	public static void clearLoginState(Context context) {
	}

	public static void saveLoginState(Context context) {
	}

	/**
	 * 恢复登录状态
	 * @param context
	 */
	@SuppressWarnings("rawtypes")
	public static void restoreLoginState(Context context) {
		try {
			// All three steps share one try, so a parse failure stops the steps after it but keeps
			// those already applied.
			MyApplication.putCache(DataKeys.optionStockListKey, PreferenceUtil.getString(PREFS_NAME, "optionStock", context));
			MyApplication.setCurrentUser((UserBean)JSON.parseObject(PreferenceUtil.getString(PREFS_NAME, "userInfo", context), UserBean.class));
			MyApplication.putCache(DataKeys.orderKey, JSON.parseObject(PreferenceUtil.getString(PREFS_NAME, "orderInfo", context), List.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveOrderState(Context context){
		
	}
}
