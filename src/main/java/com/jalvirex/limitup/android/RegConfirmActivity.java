/*
 * Sets the password for a phone number, either for a new account or, when the type extra is 1, as
 * a password reset. Once both fields match and are at least 6 characters, the password is
 * encrypted with the first 16 characters of the session key, URL-encoded and sent as an account
 * request: task 16 for a reset, task 12 for registration. A successful registration then loads the
 * user's orders (task 30) into the app cache before closing. Replies and errors restore the
 * button's label and clickability so the user can retry.
 */
package com.jalvirex.limitup.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.dayinfo.AccountRequest;
import app.dayinfo.OrderTask;

import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.common.DesUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注册确认页面
 */
public class RegConfirmActivity extends BaseActivity{
	
	/**
	 * 1 selects the reset flow; any other value, including the default 0, selects registration.
	 */
	private int type;
	private String phone;
	private Button regButton;
	private boolean fromGuider;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_confirm_pwd_layout);
		phone=getIntent().getStringExtra("phone");
		type=getIntent().getIntExtra("type", 0);
		EditText phoneEditText = (EditText)findView(R.id.ed_phone);
		fromGuider=getIntent().getBooleanExtra("fromGuider", false);
		phoneEditText.setText(phone);
		regButton = (Button)findView(R.id.reg);
		if(type==1){
			regButton.setText("重置");
		}
	}
	
	@Override
	protected void onDataError(Object obj, int taskId) {
		// Only the two submit requests re-enable the button here; the order request has no error
		// branch.
		if(taskId==12||taskId==16){
			regButton.setClickable(true);
			if(type==1){
				regButton.setText("重置密码");
			}else{
				regButton.setText("注册");
			}
		}
	}
	
	@Override
	protected void onDataLoaded(Object obj, int taskId) {
		try {
			if(taskId==16){
				// Element 0 of the reply is the status, with "0" meaning success, and element 1 is
				// the message shown on failure. A reply that is not an array throws and is only
				// logged.
				Object[] response = (Object[])obj;
				if(response!=null){
					if("0".equals(response[0])){
						finish();
						if(type==1){
							showToast("重置密码成功");
						}else{
							showToast("注册成功");
						}
					}else{
						regButton.setClickable(true);
						if(type==1){
							regButton.setText("重置密码");
						}else{
							regButton.setText("注册");
						}
						showToast((String)response[1]);
					}
				}else{
					regButton.setClickable(true);
					if(type==1){
						regButton.setText("重置密码");
						showToast("重置密码失败");	
					}else{
						regButton.setText("注册");
						showToast("注册失败");
					}
					
				}
			}else if(taskId==12){
				// The task 12 reply itself is not read. Success is judged by whether a current
				// user with a login id is now set.
				if(MyApplication.getCurrentUser()!=null&&MyApplication.getCurrentUser().getLoginId()!=null){
					showToast("注册成功");
					OrderTask orderTask;
					Map<String, String> parms=new HashMap<String, String>();
					parms.put("user_id", MyApplication.getCurrentUser().getUserId());
					orderTask = new OrderTask(30, this, parms);
					orderTask.startRequestByCode(1);
					regButton.setText("获取用户信息···");
				}
			}else if(taskId==30){
				if(obj!=null&&obj instanceof List){
					List orderList = (List)obj;
					// Orders are cached under "order" before the screen closes; a reply that is
					// not a list clears the current user instead.
					MyApplication.putCache("order", orderList);
					finish();
					if(fromGuider){
						startActivity(new Intent(context,SplashActivity.class));
					}
				}else {
					MyApplication.setCurrentUser(null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.reg:
			EditText pwdEditText=(EditText)findView(R.id.ed_pwd);
			EditText repwdEditText=(EditText)findView(R.id.ed_pwd_again);
			String pwd=getInputText(pwdEditText);
			String rePwd=getInputText(repwdEditText);
			// Example: "abc12" fails as too short, and "abcdef" with "abcdeg" fails as a mismatch.
			// An empty first field reports the length message because its length is 0.
			if(TextUtils.isEmpty(pwd)||TextUtils.isEmpty(rePwd)||!pwd.equals(rePwd)||pwd.length()<6){
				if(pwd.length()<6){
					showToast("密码长度大于6");
				}else{
					showToast("密码输入两次不正确");
				}
				return;
			}
			// The button stays disabled until a reply or error handler re-enables it, which blocks
			// duplicate submits.
			regButton.setClickable(false);
			Map<String, String> paramMap = new HashMap<String, String>();
			if(type==1){
				regButton.setText("重置中···");
				try {
					paramMap.put("mobile", phone);
					// substring(0,16) throws if the session key is null or shorter than 16
					// characters; the catch then reports failure and closes the screen.
					String buffer = URLEncoder.encode(DesUtils.crypt(pwd,
							"DECODE", MyApplication.sessionKey.substring(0,16)));
					paramMap.put("password", buffer);
					paramMap.put("repassword", buffer);
					AccountRequest task = new AccountRequest(16, this,
							paramMap);
					task.startRequest();
				} catch (Exception e) {
					e.printStackTrace();
					showToast("重置密码失败");
					finish();
				}
				return;
			}
			try {
				regButton.setText("注册中···");
				paramMap.put("login_id", phone);
				paramMap.put("mobile", phone);
				String buffer = URLEncoder.encode(DesUtils
						.crypt(pwd, "DECODE",
								MyApplication.sessionKey.substring(0, 16)));
				paramMap.put("password", buffer);
				paramMap.put("repassword", buffer);
				paramMap.put("login_id", phone);
				AccountRequest accountRequest = new AccountRequest(12, this, paramMap);
				accountRequest.startRequest();
			} catch (Exception e) {
				e.printStackTrace();
				showToast("注册失败");
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initTitleBar() {
		TextView title = (TextView)findViewById(R.id.title);
		if(type==1){
			title.setText("重置密码");
		}else{
			title.setText("设置密码");
		}
		
	}
}
