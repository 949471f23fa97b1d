/*
 * Changes the logged-in user's password after an SMS verification code check. Both buttons first
 * make sure a session key exists, requesting transaction 40 if it is missing; codeRequestPending
 * records which button asked, so the result of 40 resumes that action. The code from transaction
 * 18 is kept and compared locally with the typed code before submitting. buildParams checks the
 * new password's length and DES-encrypts the old and new passwords with the first 16 characters of
 * the session key. Transaction 19 then updates the password, and on success the new password is
 * stored and saved and the screen closes.
 */
package com.jalvirex.limitup.android;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.common.DesUtils;
import com.telbemex.framework.common.PasswordUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import app.dayinfo.ConfigTask;
import app.dayinfo.AccountRequest;
import app.stock.AppUtils;

public class InfoUpdateActivity extends BaseActivity {
	private Button submitButton;
	private TextView phoneView;
	private EditText codeEdit;
	private EditText newPwdEdit;
	String newPassword;
	TextView getCodeView;
	private String mobile;
	private String oldPassword;
	private String verifyCode;
	/**
	 * True only between a get-code click that needed a session key and the arrival of transaction
	 * 40's result.
	 */
	private boolean codeRequestPending;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd_layout);
		submitButton = findView(R.id.update_submit);
		getCodeView = findView(R.id.update_pwd_get_code_tv);
		phoneView = findView(R.id.ed_phone_num);
		codeEdit = findView(R.id.ed_input_code);
		newPwdEdit = findView(R.id.ed_new_pwd);
		mobile = MyApplication.getCurrentUser().getMoblie();
		oldPassword = MyApplication.getCurrentUser().getPwd();
		phoneView.setText(mobile);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_submit:
			// Without a session key, the submit goes through transaction 40 first and continues in
			// onDataLoaded.
			if (MyApplication.sessionKey == null) {
				ConfigTask cr = new ConfigTask(40,this,null);
				cr.startRequest();
			} else {
				submitIfCodeMatches();
			}
			break;
		case R.id.update_pwd_get_code_tv:
			if (!TextUtils.isEmpty(mobile) && AppUtils.isPhoneNumber(mobile)) {
				// The countdown starts and the link is disabled before the request is sent; a
				// failed code response cancels the countdown and re-enables the link.
				countDownTimer.start();
				getCodeView.setClickable(false);
				if (MyApplication.sessionKey == null) {
					codeRequestPending = true;
					ConfigTask cr = new ConfigTask(40,this,null);
					cr.startRequest();
				} else {
					requestVerifyCode(mobile);
				}
			} else {
				showToast("手机号码错误");
			}
			break;
		default:
			break;
		}
	}

	private void requestVerifyCode(String mobile) {
		Map map = new HashMap();
		map.put("mobile", mobile);
		AccountRequest request = new AccountRequest(18,this,map);
		request.startRequest();
	}

	private void submitIfCodeMatches() {
		// The check is local: a null verifyCode, meaning no code was received yet, always fails.
		// The typed code is trimmed first.
		if(verifyCode==null||!verifyCode.equals(codeEdit.getText().toString().trim())){
			Toast.makeText(InfoUpdateActivity.this, "验证码错误，请重新输入", Toast.LENGTH_SHORT).show();
		}else{
			submitUpdate();
		}
	}

	public void submitUpdate() {
		HashMap params = buildParams();
		if (params == null) {
			showToast(getString(R.string.info_input_error));
		} else {
			submitButton.setClickable(false);
			submitButton.setText("修改中···");
			AccountRequest request = new AccountRequest(19,this,params);
			request.startRequest();
		}
	}
	
	@Override
	protected void onDataLoaded(Object result, int transId) {
		if (transId == 19) {
			// A true result means success; any other value re-enables the submit button so the
			// user can try again.
			if ((Boolean) result == true) {
				showToast("修改成功");
				MyApplication.getCurrentUser().setPwd(PasswordUtils.encode(newPassword));
				AppUtils.saveLoginInfo(MyApplication.getCurrentUser(), this, 0);
				AppUtils.saveUserBean(context);
				this.finish();
			} else {
				submitButton.setClickable(true);
				submitButton.setText("确认");
				showToast("修改失败");
			}
		} else if (transId == 18) {
			// "0" and "3" are failure replies that reset the code link; any other value is kept as
			// the expected code.
			if ("0".equals(result)) {
				showToast("验证码获取失败!");
				countDownTimer.cancel();
				getCodeView.setClickable(true);
				getCodeView.setText("获取验证码");
			} else if ("3".equals(result)) {
				showToast("验证码获取异常!");
				countDownTimer.cancel();
				getCodeView.setClickable(true);
				getCodeView.setText("获取验证码");
			} else {
				this.verifyCode = String.valueOf(result);
			}
		} else if (transId == 40) {
			// The pending flag is cleared first, so a later result of 40 falls through to the
			// submit path.
			if (codeRequestPending) {
				codeRequestPending = false;
				requestVerifyCode(mobile);
			} else {
				submitIfCodeMatches();
			}
		}
	}
	
	@Override
	protected void onDataError(Object result, int transId) {
		if (transId == 19) {
			submitButton.setClickable(true);
			submitButton.setText("确认");
			showToast("修改失败");
		}
	}
	
	public HashMap buildParams() {
		getInputText(codeEdit);
		String newPwd = getInputText(newPwdEdit);
		newPassword = PasswordUtils.encode(getInputText(newPwdEdit));
		HashMap result = null;
		// Returns null when the stored old password is empty or the new password length is outside
		// 6–16, e.g. "abc12" (5 characters) fails and a toast is shown.
		if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPwd) || newPwd.length() < 6 || newPwd.length() > 16) {
			return result;
		}
		// The session key must have at least 16 characters; its first 16 are the DES key.
		String sessionKeyp = MyApplication.sessionKey.substring(0, 16);
		String crpassword = DesUtils.crypt(oldPassword, "DECODE", sessionKeyp);
		String newCryptPassword = DesUtils.crypt(newPassword, "DECODE", sessionKeyp);
		// The encrypted values are URL-encoded before sending; password and repassword carry the
		// same value.
		params.put("old_password", URLEncoder.encode(crpassword));
		params.put("user_id", MyApplication.getCurrentUser().getUserId());
		params.put("password", URLEncoder.encode(newCryptPassword));
		params.put("repassword", URLEncoder.encode(newCryptPassword));
		result = params;
		return result;
	}
	
	/**
	 * Shared across submits; each call overwrites the same four keys.
	 */
	HashMap params = new HashMap(2);
	/**
	 * Created with 60000 and 1000 and started from the get-code click.
	 */
	private CountDownTimer countDownTimer = new InfoUpdateCountDownTimer(this, 60000, 1000);

	@Override
	protected void onDestroy() {
		// Cancelled here so the timer does not keep ticking after the screen is destroyed.
		countDownTimer.cancel();
		super.onDestroy();
	}

	@Override
	protected void initTitleBar() {
		TextView textView = (TextView) findView(R.id.title);
		textView.setText("修改密码");
		ImageView left = (ImageView) findViewById(R.id.left_image);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new InfoUpdateCloseListener(this));
	}
}
