/*
 * Launch screen that restores a saved login and decides where the app goes next. It starts a
 * config request (tag 40) and, when login info is saved, an automatic login (tag 10). A successful
 * login starts an order request (tag 30) and a price list request (tag 20). pendingCount holds
 * navigation until both report, while any failure clears the current user and navigates straight
 * away. gotoNextScreen keeps the splash visible for at least 3 seconds after login started, unless
 * the launch came from a push. checkVersionAndEnter then picks the guide or the main screen.
 */
package com.jalvirex.limitup.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import app.dayinfo.PriceListRequest;
import app.dayinfo.ConfigTask;
import app.dayinfo.OrderTask;
import app.dayinfo.AccountRequest;
import app.dayinfo.DayInfoRequest;
import app.stock.AppUtils;
import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.PriceInfo;
import com.jalvirex.sidiinfo.lhb.R;
import com.umeng.analytics.MobclickAgent;
import com.telbemex.framework.common.AndroidUtils;
import com.telbemex.framework.common.PasswordUtils;
import com.telbemex.framework.common.PreferenceUtil;
import com.telbemex.framework.common.SecureStore;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 启动界面
 * 
 */
public class SplashActivity extends BaseActivity {

	/**
	 * Counts finished tag 30 and tag 20 results; navigation needs it to reach 2.
	 */
	private AtomicInteger pendingCount = new AtomicInteger(0);

	private TextView noticeView;
	/**
	 * Time the auto-login started. It stays 0 when no login is saved.
	 */
	private long st;
	// 推送提醒标识
	private boolean pushFlag;
	private int pid;
	private String type;
	// 首发图片
	private ImageView firstIssueView;
	/**
	 * Password as loaded from the saved login. It is encoded again before the current user's
	 * password is updated.
	 */
	String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 设置界面布局
		setContentView(R.layout.activity_splash_layout);

		noticeView = (TextView) findViewById(R.id.noti);
		firstIssueView = (ImageView) findViewById(R.id.first_issue_iv);
		Object type = PreferenceUtil.getString("userType",
				"userType", this);
		// Writes "2" only when no user type has been stored yet.
		if (type == null) {
			PreferenceUtil.putString("userType", "userType",
					"2", this);
		}

		showFirstIssueImage();

		pid = getIntent().getIntExtra("pid", 0);
		pushFlag = getIntent().getBooleanExtra("push", false);
		this.type = getIntent().getStringExtra("type");
		new ConfigTask(40, this, null).startRequest();

		int versionCode = AndroidUtils.getVersionCode(context);
		boolean needUpdate = false;
		// Builds below 41 load login info through loadEncodedLoginInfo, then store the encoded
		// password back into userBean and SecureStore.
		if (versionCode < 41)
			needUpdate = true;
		HashMap userBean =
				needUpdate ? AppUtils.loadEncodedLoginInfo(this)
						: AppUtils.loadLoginInfo(this);
		if (userBean == null) {
			// No saved login: the splash waits a fixed 3000 ms and SplashDelayedNavigator moves
			// on.
			noticeView.postDelayed(new SplashDelayedNavigator(this),
					3000L);
		} else {
			password = (String) userBean.get("password");
			if (needUpdate) {
				userBean.put("password", PasswordUtils.encode(password));
				SecureStore.save("password", PasswordUtils.encode(password));
			}
			// The loaded login map is passed as the request parameters.
			new AccountRequest(10, this, userBean).startRequestByCode(1);
			st = System.currentTimeMillis();
		}
		MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, MyApplication.umengKey, null));
		String userId = null;
		if (MyApplication.getCurrentUser() != null) {
			userId = MyApplication.getCurrentUser().getUserId();
		}
		// Runs only if a current user is already set when onCreate reaches this point.
		if (null != userId) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("user_id", userId);
			params.put("product_id", "1");
			new DayInfoRequest(DayInfoRequest.UPDATE_PRICE_TYPE, this, params).startRequest();
		}
	}

	// 渠道 05 显示首发图片
	private void showFirstIssueImage() {
		String channelCode = AppUtils.getChannelCode(context);
		if ("05".equals(channelCode)) {
			firstIssueView.setVisibility(View.VISIBLE);
				firstIssueView.setBackgroundResource(R.drawable.xiaomi_first);
		} else {
			firstIssueView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDataLoaded(Object data, int tag) {
		if (tag == 10) {// 自动重新登录
			if (data != null && data instanceof Boolean) {
				Boolean control = (Boolean) data;
				// On success, order and price requests start, and the user's password and login
				// info are saved again. Navigation waits for those two results.
				if (control != null && control) {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("user_id", MyApplication.getCurrentUser().getUserId());
					new OrderTask(30, this,
							params).startRequestByCode(1);
					new PriceListRequest(20, this, null).startRequestByCode(1);
					// 更新本地密码
					MyApplication.getCurrentUser().setPwd(
							PasswordUtils.encode(password));
					AppUtils.saveLoginInfo(MyApplication.getCurrentUser(), this, 0);
					AppUtils.saveUserBean(context);
				} else {
					MyApplication.setCurrentUser(null);
					gotoNextScreen(true);
				}
			} else {
				MyApplication.setCurrentUser(null);
				gotoNextScreen(true);
			}
		} else if (tag == 30) {
			if (data != null) {
				if (data instanceof String) {
					gotoNextScreen(true);
				} else {
					MyApplication.putCache("order", (List) data);
					// From 0, the first completion adds 0+1 and gives 1. The second adds 1+1 and
					// gives 3, which passes the >= 2 check.
					pendingCount.addAndGet(pendingCount.get() + 1);
					if (pendingCount.get() >= 2) {
						gotoNextScreen(true);
					}
				}
			} else {
				MyApplication.setCurrentUser(null);
				gotoNextScreen(true);
			}
		} else if (tag == 20) {
			// Builds "market:code|" for each entry; for example, two entries give "m1:c1|m2:c2|".
			if (data != null && data instanceof List) {
				String optionListString = "";
				for (PriceInfo priceInfo : (List<PriceInfo>) data) {
					optionListString += priceInfo.getMarket() + ":" + priceInfo.getCode() + "|";
				}
				// An empty list caches nothing but still counts toward pendingCount.
				if (!optionListString.equals("")) {
					MyApplication.putCache("optionStockList", optionListString);
				}
				pendingCount.addAndGet(pendingCount.get() + 1);
				if (pendingCount.get() >= 2) {
					gotoNextScreen(true);
				}
			}else{
				MyApplication.setCurrentUser(null);
				gotoNextScreen(true);
			}
		}
	}

	@Override
	protected void onDataError(Object data, int tag) {
		// Only tag 10 errors show a toast; an error for any tag clears the user and navigates.
		if (tag == 10) {
			showToast("登录失败");
		}
		MyApplication.setCurrentUser(null);
		gotoNextScreen(true);
	};

	private void gotoNextScreen(boolean login) {
		// Push launches skip both the minimum splash time and the version check.
		if (pushFlag) {// 推送处理
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("push", true);
			intent.putExtra("pid", pid);
			intent.putExtra("type", type);
			startActivity(intent);
			finish();
		} else {
			long loadtime = (long) (System.currentTimeMillis() - st);
			// For example, a result after 1200 ms waits 1800 ms more; after 3000 ms the next
			// screen opens at once. With st at 0, loadtime is very large and this goes straight to
			// the version check.
			if (loadtime <= 3000L) {
				noticeView.postDelayed(new SplashDelayedNavigator(this),
						3000L - loadtime);
			} else {
				checkVersionAndEnter();
			}
		}
	}

	/**
	 * 新版本首次启动进入引导页，否则进入主界面
	 */
	final void checkVersionAndEnter() {
		int oldVersionCode = 0;
		try {
			// A missing or non-numeric stored value makes parseInt throw NumberFormatException.
			// oldVersionCode then stays 0, so the guide is shown.
			oldVersionCode = Integer.parseInt(PreferenceUtil.getString(
					"versionxml", "versionCode", this));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		int versionCode = AndroidUtils.getVersionCode(this);
		// A build newer than the stored one records its code and shows the guide once.
		if (versionCode > oldVersionCode) {
			PreferenceUtil.putString("versionxml",
					"versionCode", versionCode + "", this);
			startActivity(new Intent(this, UserGuideActivity.class));
			finish();
		} else {
			Intent intent = new Intent(context, MainActivity.class);
			// Push extras are forwarded only when a nonzero pid came with a push.
			if (pid != 0 && pushFlag) {
				intent.putExtra("push", true);
				intent.putExtra("pid", pid);
				intent.putExtra("type", type);
			}
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void initTitleBar() {

	}

	/**
	 * 动画效果监听器
	 */
	private Animation.AnimationListener animationListener = new SplashAnimationListener(this);
}
