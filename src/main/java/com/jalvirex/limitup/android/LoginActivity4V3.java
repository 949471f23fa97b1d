/*
 * Password-only login screen that can open with a login id already filled in from the "login_id"
 * extra, showing it as fixed text with a link to switch users. A login tap sends action 10; on
 * success it starts the order (30) and price-list (20) requests, and the shared counter reaching 2
 * sets result 101 and closes the screen. Failures clear the current user and restore the login
 * button.
 */
package com.jalvirex.limitup.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.PriceInfo;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.common.DensityUtil;
import com.telbemex.framework.common.PasswordUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.dayinfo.PriceListRequest;
import app.dayinfo.OrderTask;
import app.dayinfo.AccountRequest;
import app.stock.AppUtils;

public class LoginActivity4V3 extends BaseActivity {

    private Button loginButton;

    private EditText usernameInput;

    private EditText passwordInput;

    String password;

    // 列表和数据是否都获取成功
    private AtomicInteger finishedRequests = new AtomicInteger(0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_layout);
        loginButton = (Button) findView(R.id.login);
        usernameInput = (EditText) findView(R.id.uname);
        passwordInput = (EditText) findView(R.id.pwd);
        // With a supplied id, the editable field is filled but hidden, the id is shown as text,
        // and the password row moves down to 52 dp; the change-user tap reverses all of this.
        Intent intent = getIntent();
        String idStr = intent.getStringExtra("login_id");
        getIntent().getStringExtra("pwd");
        if (idStr != null) {
            usernameInput.setText(idStr);
            usernameInput.setVisibility(View.GONE);
            ((TextView) findView(R.id.tv_sec_phone)).setText(idStr);
            findView(R.id.view_div_f).setVisibility(View.GONE);
            findView(R.id.iv_user).setVisibility(View.GONE);
            findView(R.id.tv_change_user).setVisibility(View.VISIBLE);
            setPwdTopMargin(52);
        }
    }

    /**
     * Converts the dp value to pixels with DensityUtil and writes it as the top margin of the
     * password row's existing layout params.
     */
    public void setPwdTopMargin(int marginTop) {
        LinearLayout llPwd = findView(R.id.ll_pwd);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llPwd.getLayoutParams();
        params.setMargins(0, DensityUtil.dip2px(context, marginTop), 0, 0);
    }

    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.login) {
            HashMap params = buildLoginParams();
            if (params == null) {
                showToast(getString(R.string.info_input_error));
            } else {
                loginButton.setClickable(false);
                loginButton.setText("登录中···");
                new AccountRequest(10, this, params).startRequestByCode(1);
            }
        } else if (id == R.id.register) {
            // Closes this screen before opening RegActivity, so login is not left underneath
            // registration.
            finish();
            startActivity(new Intent(context, RegActivity.class));
        } else if (id == R.id.forget_pwd) {
            startActivity(new Intent(context, FindPwdActivity.class));
        } else if (id == R.id.tv_change_user) {
            // Clears both fields so the previous user's id and password are not reused, then
            // restores the normal layout with a 20 dp margin.
            usernameInput.setText("");
            usernameInput.setVisibility(View.VISIBLE);
            passwordInput.setText("");
            findView(R.id.tv_sec_phone).setVisibility(View.GONE);
            findView(R.id.view_div_f).setVisibility(View.VISIBLE);
            findView(R.id.iv_user).setVisibility(View.VISIBLE);
            findView(R.id.tv_change_user).setVisibility(View.GONE);
            setPwdTopMargin(20);
        }
    }

    @Override
    protected void onDataLoaded(Object obj, final int actionId) {
        // Non-Boolean login replies are ignored, which leaves the button in its busy state.
        if (actionId == 10) {
            if (obj != null && obj instanceof Boolean) {
                // 说明登录成功
                if ((Boolean) obj) {
                    loginButton.setText("获取用户信息···");
                    // The counter is reset before both requests start, so replies from an earlier
                    // attempt cannot count toward this one.
                    finishedRequests.set(0);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("user_id", MyApplication.getCurrentUser().getUserId());
                    new OrderTask(30, this, params).startRequestByCode(1);
                    new PriceListRequest(20, this, null).startRequestByCode(1);
                    // Stores the password as typed on the current user before saving the login
                    // info.
                    MyApplication.getCurrentUser().setPwd(password);
                    AppUtils.saveLoginInfo(MyApplication.getCurrentUser(), this,0);
                    AppUtils.saveUserBean(context);
                } else {
                    MyApplication.setCurrentUser(null);
                    loginButton.setClickable(true);
                    loginButton.setText("登录");
                    showToast("用户名或者密码不正确");
                }
            }
        } else if (actionId == 30) {
            // Cases 30 and 20 each add one to the counter; whichever arrives second sees 2, sets
            // result 101 and finishes. A non-list reply clears the user and restores the login
            // button.
            if (obj != null && obj instanceof List) {
                MyApplication.putCache("order", (List) obj);
                finishedRequests.incrementAndGet();
                if (finishedRequests.get() >= 2) {
                    setResult(101);
                    finish();
                    MyApplication.initialized = true;
                }
            } else {
                MyApplication.setCurrentUser(null);
                loginButton.setClickable(true);
                loginButton.setText("登录");
            }
        } else if (actionId == 20) {
            if (obj != null && obj instanceof List) {
                List<PriceInfo> list = (List<PriceInfo>) obj;
                String stockList = "";
                // Each entry contributes "market:code|"; for example, entries (m1,c1) and (m2,c2)
                // give "m1:c1|m2:c2|". An empty list caches nothing but still counts.
                for (PriceInfo i : list) {
                    stockList += i.getMarket() + ":" + i.getCode() + "|";
                }
                if (!"".equals(stockList)) {
                    MyApplication.putCache("optionStockList", stockList);
                }
                finishedRequests.incrementAndGet();
                if (finishedRequests.get() >= 2) {
                    setResult(101);
                    finish();
                    MyApplication.initialized = true;
                }
            } else {
                MyApplication.setCurrentUser(null);
                loginButton.setClickable(true);
                loginButton.setText("登录");
            }
        }
    }

    /**
     * Any failed request clears the current user and re-enables login; only action 10 gets the
     * login-failure toast, and all other ids get the subscription-info message.
     */
    @Override
    protected void onDataError(Object obj, final int actionId) {
        MyApplication.setCurrentUser(null);
        loginButton.setClickable(true);
        loginButton.setText("登录");
        if (actionId == 10) {
            showToast("登录失败");
        } else {
            showToast("获取订阅信息失败");
        }
    }

    /**
     * Returns null when either field is empty. As a side effect it stores the raw password in the
     * password field for case 10, and it sends the PasswordUtils encoding.
     */
    public HashMap buildLoginParams() {
        HashMap params = new HashMap(2);
        String login_id = getInputText(usernameInput);
        password = getInputText(passwordInput);
        if (TextUtils.isEmpty(login_id) || TextUtils.isEmpty(password)) {
            params = null;
        } else {
            params.put("login_id", login_id);
            params.put("password",
                    PasswordUtils.encode(password));
        }
        return params;
    }

    @Override
    protected void initTitleBar() {

    }
}
