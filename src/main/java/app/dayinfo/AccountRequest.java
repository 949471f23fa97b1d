/*
 * Builds and posts account and push-registration requests to one common endpoint, then turns each
 * reply into a result for the callback. The request type chosen at construction drives both
 * halves. run() writes a funcid into the caller's params, adding registration and channel ids read
 * from the listener Activity for the push types, before AppUtils fills shared fields and posts.
 * requestSucessFinished() later routes the reply to a parser by the same type. Several parsers
 * store the signed-in user in MyApplication, so a successful reply replaces or updates the
 * application-wide current user.
 */
package app.dayinfo;

import android.app.Activity;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.UserBean;
import com.telbemex.framework.common.DesUtils;
import com.telbemex.framework.common.LogUtil;
import com.telbemex.framework.common.PasswordUtils;
import com.telbemex.framework.common.PreferenceUtil;
import com.telbemex.framework.module.http.HttpCallback;

import app.http2.BaseHttpHandler;
import app.stock.AppUtils;

import java.util.Map;

public class AccountRequest extends BaseHttpHandler {
	/**
	 * Request types; each one selects a funcid in run() and a parser in requestSucessFinished().
	 */
	public static final int TYPE_REGISTER_PUSH = 10;
	public static final int TYPE_QUERY_PUSH = 11;
	public static final int TYPE_CHECK_LOGIN = 15;
	public static final int TYPE_PUSH_CHANNEL = 12;
	public static final int TYPE_SET_PASSWORD = 13;
	public static final int TYPE_LOGOUT = 14;
	public static final int TYPE_RESET_PASSWORD = 16;
	public static final int TYPE_REGISTER_USER = 17;
	public static final int TYPE_SECURITY_CHECK = 18;
	public static final int TYPE_CHECK_STATE = 19;

	public AccountRequest(int type, HttpCallback listener, Map params) {
		super(type, listener, params);
	}

	@Override
	public void run() {
		// These stay null unless the listener is an Activity, so a non-Activity listener sends
		// null registration_id and channel_id.
		String channelId = null;
		String regId = null;

		if (requestCode == TYPE_REGISTER_PUSH) {
			params.put("funcid", "600101");

			if (listener != null&&listener instanceof Activity) {
				Activity activity = (Activity) listener;
				channelId = PreferenceUtil.getString("push", "channelId", activity);
				regId = JPushInterface.getRegistrationID(activity);
				// Falls back to the id cached in preferences when the push SDK returns none.
				if (regId == null) {
					regId = PreferenceUtil.getString("JPushRegId", "regId", activity);
				}
			}

			params.put("registration_id", regId);
			params.put("channel_id", channelId);
			params.put("type", "1");
			LogUtil.log("regId", regId);
		} else if (requestCode == TYPE_QUERY_PUSH) {
			params.put("funcid", "600102");
		} else if (requestCode == TYPE_PUSH_CHANNEL) {
			params.put("funcid", "600103");
			
			// The stored channelId is what goes out as channel_id; regId only carries it here.
			if (listener != null&&listener instanceof Activity) {
				Activity activity = (Activity) listener;
				regId = PreferenceUtil.getString("push", "channelId", activity);
			}
			params.put("channel_id", regId);
			params.put("type", "1");
		} else if (requestCode == TYPE_SET_PASSWORD) {
			params.put("funcid", "600105");
		} else if (requestCode == TYPE_LOGOUT) {
			params.put("funcid", "600107");
		} else if (requestCode == TYPE_CHECK_LOGIN) {
			params.put("funcid", "600104");
		}

		else if (requestCode == TYPE_RESET_PASSWORD) {
			// Shares funcid 600105 with TYPE_SET_PASSWORD, and both replies go through
			// parseResponse.
			params.put("funcid", "600105");
		}else if (requestCode == TYPE_REGISTER_USER) {
			params.put("funcid", "600113");
		}else if (requestCode == TYPE_SECURITY_CHECK) {
			params.put("funcid", "600111");
		}else if (requestCode == TYPE_CHECK_STATE) {
			params.put("funcid", "600114");
		}
		// Shared fields are added after the type-specific ones and just before posting; params
		// must be non-null because each branch writes into it.
		AppUtils.fillRequestParams(params);
		postWithParams("http://www.info-service.example:6000/cgi-bin/common/Common?");
	}

	/**
	 * Reads only the first record of a reply whose status datas[0] is "0". A missing array, a
	 * failed cast or an empty record list lands in the catch and yields false.
	 */
	private boolean parseLogin(Object data) {
		Object datas[] = AppUtils.parseResponse(data);

		try {
			if ("0".equals(String.valueOf(datas[0]))) {
				JSONArray infoArray = (JSONArray) datas[2];
				if (infoArray != null) {
					JSONObject info = infoArray.getJSONObject(0);
					String loginId = (String) info.get("login_id");
					String name = (String) info.get("name");
					String state = (String) info.get("state");
					String uniqueKey = (String) info.get("unique_key");
					String userId = (String) info.get("user_id");
					String pwd = (String) info.get("password");
					String moblie = (String) info.get("mobile");
					

					// Updates the existing current user in place when one is set, so fields this
					// reply does not set are kept.
					UserBean userBean = null;
					if (MyApplication.getCurrentUser() != null) {
						userBean = MyApplication.getCurrentUser();
					} else {
						userBean = new UserBean();
					}

					userBean.setLoginId(loginId);
					userBean.setState(state);
					userBean.setUniqueKey(uniqueKey);
					userBean.setUserId(userId);
					userBean.setMoblie(moblie);
					// A reply without a password keeps the previously stored one.
					if (pwd != null)
						userBean.setPwd(pwd);
					// Display name falls back to the login id: name "" with login_id "u1" gives
					// user name "u1".
					if (TextUtils.isEmpty(name)) {
						name = loginId;
					}
					userBean.setUserName(name);
					MyApplication.setCurrentUser(userBean);
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private boolean parseLoginFlag(Object data) {
		Object datas[] = AppUtils.parseResponse(data);

		try {
			if ("0".equals(String.valueOf(datas[0]))) {
				JSONArray infoArray = (JSONArray) datas[2];
				if (infoArray != null) {
					JSONObject info = infoArray.getJSONObject(0);
					String loginId = (String) info.get("login_id");
					String flag = (String) info.get("flag");
					String pwd = (String) info.get("password");
					// Always builds a fresh user that replaces any current one; flag is stored as
					// the state, and no name, user id or key is set.
					UserBean userBean=new UserBean();
					userBean.setLoginId(loginId);
					userBean.setState(flag);
					userBean.setPwd(pwd);
					MyApplication.setCurrentUser(userBean);
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private Object[] parseResponse(Object data) {
		return AppUtils.parseResponse(data);
	}
	/**
	 * Returns the doubly encrypted code on success and "1", "2" or "3" for three specific error
	 * statuses. It returns "0" otherwise, including success without a session key or records; for
	 * example, status "-60011101" gives "3".
	 */
	private String parseSecurityCode(Object data){
		Object datas[] = AppUtils.parseResponse(data);
		try {
			if("0".equals(String.valueOf(datas[0]))){
				JSONArray infoArray = (JSONArray) datas[2];
				if (infoArray != null) {
					JSONObject info = infoArray.getJSONObject(0);
					String secCode=(String) info.get("security_code");
					if (MyApplication.sessionKey!=null) {
						// The key is the first 16 characters of the session key; a shorter session
						// key throws and the method returns "0".
						String tmp1=MyApplication.sessionKey.substring(0,16);
						// The mobile number comes from this request's own params, so the caller
						// must have supplied it.
						String mobile=(String) params.get("mobile");
						String tmp2=DesUtils.crypt(secCode, "ENCODE", tmp1);
						// strip the prefix whose length matches the encoded mobile number
						String sendTmp=DesUtils.crypt(tmp2.substring(PasswordUtils.encode(mobile).length(), tmp2.length()), "ENCODE", tmp1);
						return sendTmp;
					}
				}
			}else if ("-60010203".equals(String.valueOf(datas[0]))) {
				return "1";
			}else if ("-60010403".equals(String.valueOf(datas[0]))) {
				return "2";
			}else if ("-60011101".equals(String.valueOf(datas[0]))) {
				return "3";
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "0";
	}
	/**
	 * String.valueOf turns a null status into "null", so a missing status reads as failure rather
	 * than throwing.
	 */
	public boolean isSuccess(Object data) {
		Object datas[] = AppUtils.parseResponse(data);
		if ("0".equals(String.valueOf(datas[0]))) {
			return true;
		}
		return false;
	}

	public boolean parseRegister(Object data) {
		Object datas[] = AppUtils.parseResponse(data);

		try {
			if ("0".equals(String.valueOf(datas[0]))) {
				JSONArray infoArray = (JSONArray) datas[2];
				if (infoArray != null) {
					JSONObject info = infoArray.getJSONObject(0);
					String loginId = (String) info.get("login_id");
					String name = (String) info.get("name");
					String state = (String) info.get("state");
					String uniqueKey = (String) info.get("unique_key");
					String userId = (String) info.get("user_id");

					UserBean userBean = new UserBean();

					userBean.setLoginId(loginId);
					userBean.setState(state);
					userBean.setUniqueKey(uniqueKey);
					userBean.setUserId(userId);
					if (TextUtils.isEmpty(name)) {
						name = loginId;
					}
					userBean.setUserName(name);
					// Nested so that a bad message field only skips setRegMsg while the user is
					// still saved.
					try {
						String msg = (String) info.get("message");
						userBean.setRegMsg(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					MyApplication.setCurrentUser(userBean);

					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Exceptions thrown by any parser, and types not listed, both fall back to the base class
	 * result.
	 */
	@Override
	public Object requestSucessFinished(Object data, int requestCode) {
		try {
			if (requestCode == TYPE_REGISTER_PUSH) {
				return parseLogin(data);
			} else if (requestCode == TYPE_SET_PASSWORD||requestCode == TYPE_RESET_PASSWORD) {
				return parseResponse(data);
			} else if (requestCode == TYPE_QUERY_PUSH||requestCode == TYPE_SECURITY_CHECK) {
				// These types return parseSecurityCode's string codes, not a boolean, so callbacks
				// must cast accordingly.
				return parseSecurityCode(data);
			}else if (requestCode == TYPE_LOGOUT||requestCode == TYPE_CHECK_STATE) {
				return isSuccess(data);
			}else if (requestCode == TYPE_CHECK_LOGIN ) {
				return parseSecurityCode(data);
			}else if (requestCode == TYPE_PUSH_CHANNEL ) {
				return parseRegister(data);
			}else if (requestCode == TYPE_REGISTER_USER ) {
				return parseLoginFlag(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.requestSucessFinished(data, requestCode);
	}
}
