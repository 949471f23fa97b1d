/*
 * Checks a phone verification code and moves registration on to RegConfirmActivity. The phone
 * number and the expected code arrive as intent extras, and a 60-second countdown starts as soon
 * as the screen is created. The entered code is compared locally against verifyCode, which a later
 * code request (tag 11) can replace. A resend first runs a config request (tag 40) when
 * MyApplication has no session key, and that request's result then triggers the code request.
 */
package com.jalvirex.limitup.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.dayinfo.ConfigTask;
import app.dayinfo.AccountRequest;
import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.sidiinfo.lhb.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号码登录下一步，验证码验证
 * 
 */
public class RegNextActivity extends BaseActivity {

	private String phone;
	TextView timeView;
	/**
	 * Expected code: first the "code" extra, then any String delivered for tag 11.
	 */
	String verifyCode;
	/**
	 * While true, the register button only shows a toast and the entered code is not checked.
	 */
	boolean codeExpired;
	boolean fromGuider;

	/**
	 * Runs for 60000 ms with a tick every 1000 ms, so it ticks about 60 times.
	 */
	private CountDownTimer countDownTimer = new RegNextCountDownTimer(this, 60000, 1000);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_next_layout);

		phone = getIntent().getStringExtra("phone");
		EditText ed = (EditText) findView(R.id.ed_phone);
		timeView = (TextView) findView(R.id.time);
		ed.setText(phone);
		verifyCode = getIntent().getStringExtra("code");
		fromGuider = getIntent().getBooleanExtra("fromGuider", false);
		countDownTimer.start();
	}

	@Override
	protected void onDataLoaded(Object data, int tag) {
		// Only a String result replaces the code. Any other result keeps the previous code and
		// leaves codeExpired unchanged.
		if (tag == 11) {// 收验证码
			if (data != null && data instanceof String) {
				codeExpired = false;
				verifyCode = String.valueOf(data);
			}
		} else if (tag == 40) {
			sendVerifyCode(phone);
		}
	}

	public void onClick(View v) {
		if (v.getId() == R.id.reg) {// 注册
			if (codeExpired) {
				showToast("验证码已经失效");
			} else {
				EditText edPhoneText = (EditText) findView(R.id.ed_code);
				String edPhone = getInputText(edPhoneText);
				// String.equals returns false when verifyCode is null, so a missing "code" extra
				// rejects every entry.
				if (edPhone.equals(verifyCode)) {
					Intent intent = new Intent(context, RegConfirmActivity.class);
					intent.putExtra("phone", phone);
					intent.putExtra("fromGuider", fromGuider);
					startActivity(intent);
					// Finishing means back from the confirm screen does not return to this step.
					finish();
				} else {
					showToast("验证码不正确");
				}
			}
		} else if (v.getId() == R.id.left) {
			finish();
		} else if (v.getId() == R.id.tv_get_code) {// 获取验证码
			findView(R.id.tv_no_code).setVisibility(View.GONE);
			// The countdown restarts at once, before the request result is known.
			countDownTimer.start();
			if (MyApplication.sessionKey == null) {
				new ConfigTask(40, this, null).startRequest();
			} else {
				sendVerifyCode(phone);
			}
		} else if (v.getId() == R.id.tv_phone_reg) {// 电话注册
			findView(R.id.tv_no_code).setVisibility(View.GONE);
			// ACTION_CALL dials the same number that was entered for registration.
			Intent intents = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
			startActivity(intents);
		} else if (v.getId() == R.id.tv_cancel) {// 取消，不要验证码
			findView(R.id.tv_no_code).setVisibility(View.GONE);
		}

	}

	/**
	 * 申请验证码
	 */
	private void sendVerifyCode(String phone) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", phone);
		new AccountRequest(11, this, params).startRequest();
	}

	@Override
	protected void initTitleBar() {
		TextView titleView = (TextView) findView(R.id.title);
		titleView.setText("");
		ImageView leftView = (ImageView) findViewById(R.id.left_image);
		leftView.setVisibility(View.VISIBLE);
		leftView.setOnClickListener(new RegNextBackListener(this));
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops timer callbacks from reaching a destroyed activity.
		countDownTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Coming from the guide, back also reopens SplashActivity after this screen closes.
		if (fromGuider) {
			Intent i = new Intent(context, SplashActivity.class);
			startActivity(i);
		}
	}
}
