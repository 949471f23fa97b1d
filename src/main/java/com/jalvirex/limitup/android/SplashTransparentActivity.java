/*
 * Routes a launch that may come from a push, then always finishes itself. pid defaults to -2 when
 * absent. With no saved login, MainActivity opens with the push extras. When login is saved but no
 * user or login id is active, SplashActivity opens with them so login runs first. When a user is
 * logged in, MainActivity opens only if a pid was supplied.
 */
package com.jalvirex.limitup.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import app.stock.AppUtils;
import com.jalvirex.limitup.android.application.MyApplication;

/**
 * 透明主题启动页面，处理推送展示与首页导航
 * 
 */
public class SplashTransparentActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			int pid = getIntent().getIntExtra("pid", -2);
			String type = getIntent().getStringExtra("type");
			if (AppUtils.loadLoginInfo(this) == null) {
				Intent login = new Intent(context, MainActivity.class);
				login.putExtra("pid", pid);
				login.putExtra("push", true);
				login.putExtra("type", type);
				startActivity(login);
			} else if (MyApplication.getCurrentUser() == null || MyApplication.getCurrentUser().getLoginId() == null) {
				Intent s = new Intent(context, SplashActivity.class);
				s.putExtra("pid", pid);
				s.putExtra("type", type);
				s.putExtra("push", true);
				startActivity(s);
			} else {
				// Without a pid, nothing is started and this screen simply closes.
				if (pid != -2) {
					Intent in = new Intent(context, MainActivity.class);
					in.putExtra("pid", pid);
					in.putExtra("push", true);
					in.putExtra("type", type);
					startActivity(in);
				} 
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		finish();
	}

	@Override
	protected void initTitleBar() {

	}
}
