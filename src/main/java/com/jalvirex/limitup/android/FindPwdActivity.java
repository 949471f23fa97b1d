/*
 * Password recovery by SMS code. A valid phone number starts a 60-second countdown and requests a
 * code (code 15), first refreshing the session with ConfigTask (code 40) when
 * MyApplication.sessionKey is null. The value returned for 15 is kept as the expected code and
 * enables the next button; typing it back opens RegConfirmActivity with the phone and type 1. The
 * phone and the expected code are fields shared between the click handler and the async callbacks.
 */
package com.jalvirex.limitup.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvirex.limitup.android.application.MyApplication;
import app.dayinfo.ConfigTask;
import app.dayinfo.AccountRequest;
import app.stock.AppUtils;
import com.jalvirex.limitup.android.widget.LeftView;
import com.jalvirex.sidiinfo.lhb.R;

import java.util.HashMap;
import java.util.Map;

public class FindPwdActivity extends BaseActivity {
    private EditText phoneInput;
    private EditText codeInput;
    Button codeButton;
    private Button regButton;
    /**
     * 60,000 ms in total, ticking every 1,000 ms; cancelled when the user is unknown and in
     * onDestroy.
     */
    private CountDownTimer countDownTimer = new CodeCountDownTimer(this, 1000 * 60, 1000);
    private String phone;
    /**
     * Null until request 15 returns a code.
     */
    private String expectedCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd_layout);
        phoneInput = (EditText) findView(R.id.ed_phone);
        codeInput = (EditText) findView(R.id.ed_code);
        codeButton = (Button) findView(R.id.code);
        regButton = (Button) findView(R.id.reg);
        // Next stays disabled until a code has been received.
        regButton.setClickable(false);
    }

    @Override
    protected void onDataLoaded(Object result, int requestCode) {

        if (requestCode == 15) {
            // A null result or "0" means no account for that number: the countdown stops and the
            // code button is reset so another number can be tried.
            if (null == result || "0".equals(String.valueOf(result))) {
                showToast("用户不存在");
                countDownTimer.cancel();
                codeButton.setClickable(true);
                codeButton.setText("获取验证码");
            } else {
                // Any other value is the code the user must type back.
                expectedCode = String.valueOf(result);
                codeButton.setClickable(false);
                regButton.setClickable(true);
            }

        } else if (requestCode == 40) {  //更新sessionkey成功后再去请求验证码
            // Uses the phone stored at click time, since ConfigTask is sent without parameters.
            sendCode(phone);
        }
    }

    private void sendCode(String phone) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", phone);
        AccountRequest request = new AccountRequest(15, this, params);
        request.startRequest();
    }

    @Override
    protected void onDataError(Object result, int requestCode) {
        // The code button is reset on failure; the countdown is not cancelled here.
        if (requestCode == 15) {
            codeButton.setClickable(true);
            codeButton.setText("获取验证码");
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.code) {

            // Stored in a field so the code-40 callback and the reg step can use it.
            phone = getInputText(phoneInput);
            if (TextUtils.isEmpty(phone) || !AppUtils.isPhoneNumber(phone)) {
                showToast("请填写手机号码");
                return;
            }
            // The timer starts before the request, and reg is disabled again so the next step
            // waits for the new response.
            countDownTimer.start();
            regButton.setClickable(false);
            if (MyApplication.sessionKey == null) {
                ConfigTask request = new ConfigTask(40, this, null);
                request.startRequest();
            } else {
                sendCode(phone);
            }
        } else if (id == R.id.reg) {
            // Exact string match against the code returned for request 15.
            if (!getInputText(codeInput).equals(expectedCode)) {
                showToast("验证码输入错误");
                return;
            }

            Intent intent = new Intent(context, RegConfirmActivity.class);
            intent.putExtra("phone", phone);
            intent.putExtra("type", 1);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void initTitleBar() {
        TextView titleTV = (TextView) findView(R.id.title);
        titleTV.setText("找回密码");
        LeftView leftView = (LeftView) findViewById(R.id.left);
        leftView.setText("取消");
        leftView.setTextColor(getResColor(R.color.all_blue_color));
        leftView.setVisibility(View.VISIBLE);
        leftView.setOnClickListener(new BackClickListener(this));
    }

    @Override
    protected void onDestroy() {
        // Cancelled before destruction so the timer does not tick after the activity is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

}
