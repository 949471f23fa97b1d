/*
 * Collects a phone number and requests an SMS verification code for registration. A valid number
 * disables the button and starts a 60-second countdown. If no session key exists yet, a config
 * request (task 40) runs first, and its reply triggers the code request (task 11). A reply of "1"
 * (already registered) or "0" (failed) cancels the countdown and restores the button. Any other
 * reply is taken as the code and passed, with the phone, to RegNextActivity.
 */
package com.jalvirex.limitup.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.dayinfo.AccountRequest;
import app.dayinfo.ConfigTask;
import app.stock.AppUtils;

import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.widget.LeftView;
import com.jalvirex.sidiinfo.lhb.R;

import java.util.HashMap;
import java.util.Map;

public class RegActivity extends BaseActivity {

	Button regButton;
	/**
	 * True when the "from" extra is present, whatever its value. It is forwarded to the next
	 * screen and makes back navigation reopen SplashActivity.
	 */
	boolean fromGuider;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_layout);
		regButton = (Button)findView(R.id.reg);
		if(getIntent().getStringExtra("from")!=null){
			fromGuider=true;
		}
	}
	/**
	 * Kept from the click so the task 40 and task 11 replies can still use it.
	 */
	private String phone;
	@Override
	protected void onDataLoaded(Object obj, int taskId) {
		if(taskId==11){
			if("1".equals(obj)){
				showToast("用户已经存在!");
				countDownTimer.cancel();
				regButton.setClickable(true);
				regButton.setText("获取验证码");
			}else if("0".equals(obj)){
				showToast("验证码获取失败!");
				countDownTimer.cancel();
				regButton.setClickable(true);
				regButton.setText("获取验证码");
			}else{
				Intent intent = new Intent(context,RegNextActivity.class);
				intent.putExtra("phone", phone);
				intent.putExtra("code", String.valueOf(obj));
				intent.putExtra("fromGuider", fromGuider);
				startActivity(intent);
				finish();
			}
		}else if(taskId==40){
			sendSmsCode(phone);
		}
	}

	@Override
	protected void onDataError(Object obj, int taskId) {

	}

	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.reg:
			phone=getInputText((EditText)findView(R.id.ed_phone));
			if(!TextUtils.isEmpty(phone)&&AppUtils.isPhoneNumber(phone)){
				countDownTimer.start();
				regButton.setClickable(false);
				// A missing session key means the config request must finish first; its
				// onDataLoaded branch then sends the SMS request.
				if(MyApplication.sessionKey==null){
					ConfigTask task = new ConfigTask(40, this, null);
					task.startRequest();
				}else{
					sendSmsCode(phone);
				}
			}else{
				showToast("请正确填写手机号码");
			}
			break;
		case R.id.left:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 请求验证码
	 */
	private void sendSmsCode(String phone){
		Map<String,String> paramMap = new HashMap<String,String>();
		paramMap.put("mobile", phone);
		AccountRequest task = new AccountRequest(11, this, paramMap);
		task.startRequest();
	}

	/**
	 * 验证码计时器
	 */
	private CountDownTimer countDownTimer = new RegCodeCountDownTimer(this, 60000L, 1000L);

	@Override
	protected void initTitleBar() {
		LeftView leftView = (LeftView)findViewById(R.id.left);
		leftView.setOnClickListener(new RegBackListener(this));
	}
	@Override
	protected void onDestroy() {
		countDownTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The splash screen is started after the normal back handling has run.
		super.onBackPressed();
		if(fromGuider){
			startActivity(new Intent(context,SplashActivity.class));
		}
	}
}
