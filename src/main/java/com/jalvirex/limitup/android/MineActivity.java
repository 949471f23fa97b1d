/*
 * Shows the account page of the bottom navigation. The tab buttons replace this screen with
 * another one. Entries that need a user start the login screen for result, with request code 100,
 * when no user is logged in. onActivityResult and onResume put the user name on the login text
 * once MyApplication.getCurrentUser returns a user, and back must be pressed twice within a second
 * to exit.
 */
package com.jalvirex.limitup.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.stock.AppUtils;

import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.sidiinfo.lhb.R;

public class MineActivity extends BaseActivity {

	private TextView loginText;

	/**
	 * Time of the last back press that only showed the exit hint; it is zero until the first
	 * press.
	 */
	long lastBackPressTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_layout);

		loginText = (TextView) findView(R.id.login);

		TextView tv_me = (TextView) findViewById(R.id.tv_me);
		TextView tv_me_xx = (TextView) findViewById(R.id.tv_me_xx);

		// Both tab labels are given the checked navigation colour.
		tv_me.setTextColor(getResources().getColor(R.color.navi_bottom_checked_bg));
		tv_me_xx.setTextColor(getResources().getColor(R.color.navi_bottom_checked_bg));

	}

	protected void initTitleBar() {
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// ll_select_stock just finishes. The other tab entries start their activity and then
		// finish this one.
		case R.id.ll_select_stock: {
			finish();
			break;
		}
		case R.id.ll_live: {
			Intent i = new Intent(context, LiveActivity.class);
			startActivity(i);
			finish();
			break;
		}
		case R.id.ll_conjuncture: {
			Intent i = new Intent(context, MarketActivity.class);
			startActivity(i);
			finish();
			break;
		}
		case R.id.ll_found: {
			Intent i = new Intent(context, FindActivity.class);
			startActivity(i);
			finish();
			break;
		}

		case R.id.login:
			Intent i = AppUtils.buildLoginIntent(context);
			startActivityForResult(i, 100);

			break;
		case R.id.register:
			Intent it = new Intent(context, RegActivity.class);
			startActivity(it);
			break;
		case R.id.iv_ic_user:
			if (MyApplication.getCurrentUser() != null) {
				startActivity(new Intent(context, UserInfoActivity.class));
			} else {
				Intent intent = AppUtils.buildLoginIntent(context);
				startActivityForResult(intent, 100);
			}

			break;
		case R.id.my_order:

			if (MyApplication.getCurrentUser() != null) {
				startActivity(new Intent(context, MyOrderActivity.class));
			} else {
				Intent intent = AppUtils.buildLoginIntent(context);
				startActivityForResult(intent, 100);
			}

			break;
		case R.id.setting:
			startActivity(new Intent(context, SettingActivity.class));
			break;
		case R.id.feed_back:
			if (MyApplication.getCurrentUser() != null) {
				startActivity(new Intent(context, FeedBackActivity.class));
			} else {
				Intent intent = AppUtils.buildLoginIntent(context);
				startActivityForResult(intent, 100);
			}
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 101 for request 100 updates the label. It also makes the label
		// unclickable and sets MyApplication.initialized.
		if (resultCode == 101) {
			if (requestCode == 100) {

				if (MyApplication.getCurrentUser() != null && loginText != null) {
					loginText.setText(MyApplication.getCurrentUser().getUserName());
					loginText.setClickable(false);
					MyApplication.initialized = true;
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// lastBackPressTime is set on a press that does not exit. A following press exits only
			// when at most 1000 ms have passed since then. For example, a first press at t=0 and a
			// second at t=800 exit; a press at t=1500 instead shows the hint again.
			long currentTime = System.currentTimeMillis();
			if (lastBackPressTime == 0 || currentTime - lastBackPressTime > 1000) {
				lastBackPressTime = currentTime;
				Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
			} else {
				// MyApplication.clearActivitiesExcept is called with this activity. This one then
				// finishes and the key is consumed.
				MyApplication.clearActivitiesExcept(MineActivity.this);

				finish();
				result = true;
			}

		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// This runs on every return to the page, so a login made elsewhere also replaces the login
		// text and hides the register button. initialized is not touched here.
		if (MyApplication.getCurrentUser() != null && loginText != null) {
			loginText.setText(MyApplication.getCurrentUser().getUserName());
			loginText.setClickable(false);
			findViewById(R.id.register).setVisibility(View.GONE);
		}
	}

}
