/*
 * Settings screen that opens info pages, a password screen and a type screen, flips one stored
 * switch, and logs out. The switch value lives in preference file "setting" under key "interupt"
 * as "1" or "0". An absent value is shown and treated as on. Exit saves the login info, clears the
 * current user, closes the other registered activities and then finishes this one.
 */
package com.jalvirex.limitup.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.stock.AppUtils;
import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.common.PreferenceUtil;

/**
 * 设置
 * 
 */
public class SettingActivity extends Activity {

	private ImageView canInterruption;
	/**
	 * Mirrors the stored preference; null means the switch has never been set.
	 */
	private String interrupationValue = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_layout);

		initTitleBar();
		canInterruption = (ImageView) findViewById(R.id.dont_wait);
		interrupationValue = PreferenceUtil.getString("setting", "interupt", this);
		// Only an explicit "0" shows the off image; null and "1" both show on.
		if (null != interrupationValue) {
			if ("1".equals(interrupationValue)) {
				canInterruption.setBackgroundResource(R.drawable.ic_switch_on);
			} else {
				canInterruption.setBackgroundResource(R.drawable.ic_switch_off);
			}
		} else {
			canInterruption.setBackgroundResource(R.drawable.ic_switch_on);
		}
		// Registers this screen with MyApplication; the exit branch later asks the application to
		// clear every activity except this one.
		MyApplication.registerActivity(this);
	}

	public void onClick(View v) {
		Intent i = null;
		int id = v.getId();
		if (id == R.id.company_desc) {// 公司简介
			i = new Intent(getApplicationContext(), WebViewActivity.class);
			i.putExtra("url", "http://203.0.113.10:6001/company_desc.html");
			i.putExtra("title", "公司简介");
			startActivity(i);
		} else if (id == R.id.product_desc) {// 产品简介
			i = new Intent(getApplicationContext(), WebViewActivity.class);
			i.putExtra("url", "http://203.0.113.10:6001/product_desc.html");
			i.putExtra("title", "产品简介");
			startActivity(i);
		} else if (id == R.id.dont_wait) {// 不要等，实时获得消息
			String canInterupt = interrupationValue;
			// Any value other than "0" counts as on. So null goes to "0", "0" goes to "1" and "1"
			// goes to "0".
			if (!"0".equals(canInterupt)) {
				canInterruption.setBackgroundResource(R.drawable.ic_switch_off);
				interrupationValue = "0";
			} else {
				canInterruption.setBackgroundResource(R.drawable.ic_switch_on);
				interrupationValue = "1";
			}
			// Each tap is written at once, so the stored value always matches the image.
			PreferenceUtil.putString("setting", "interupt", interrupationValue, this);
		} else if (id == R.id.exit) {// 退出
			// Login info is saved while the current user is still set; clearing the user first
			// would pass null here.
			AppUtils.saveLoginInfo(MyApplication.getCurrentUser(), this, 1);
			MyApplication.setCurrentUser(null);
			MyApplication.clearActivitiesExcept(this);
			finish();
		} else if (id == R.id.rl_pwd_motify) {
			startActivity(new Intent(this, InfoUpdateActivity.class));
		} else if (id == R.id.dark_horse_type_rl) {
			Intent dark_horse_type = new Intent();
			dark_horse_type.setClass(this, TypeOfDarkHorseActivity.class);
			startActivity(dark_horse_type);
		}
	}

	public void showLogoutDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		// LogoutDialogListener receives the tapped position: 0 for the first item, 1 for the
		// second.
		dialog.setItems(new String[] { "退出应用", "注销登录" }, new LogoutDialogListener(SettingActivity.this));
		dialog.show();
		
	}

	/**
	 * 标题栏
	 */
	protected void initTitleBar() {
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText("设置");
		ImageView leftView = (ImageView) findViewById(R.id.left_image);
		leftView.setVisibility(View.VISIBLE);
		// The back arrow is wired to SettingCloseListener rather than to onClick.
		leftView.setOnClickListener(new SettingCloseListener(this));
	}

}
