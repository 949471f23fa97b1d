/*
 * Drives a three-panel login screen: password login, one-key registration through an outgoing SMS,
 * and phone registration with an SMS verification code. Taps arrive in onClick, which starts
 * AccountRequest, ConfigTask, OrderTask or PriceListRequest calls under numeric action ids, and
 * each reply comes back through onDataLoaded or onDataError keyed by the same id (10 login, 11
 * code, 12 register, 17 registration state, 20 price list, 30 orders, 40 config). After a
 * successful password login the activity waits until both the order and price-list replies have
 * been counted in finishedRequests before setting result 101 and finishing. The activity owns two
 * 60-second timers and an SMS-sent receiver, and releases them in onDestroy.
 */
package com.jalvirex.limitup.android;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.PriceInfo;
import com.jalvirex.limitup.android.widget.RemindDialog;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.common.DensityUtil;
import com.telbemex.framework.common.DesUtils;
import com.telbemex.framework.common.PasswordUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.dayinfo.PriceListRequest;
import app.dayinfo.ConfigTask;
import app.dayinfo.OrderTask;
import app.dayinfo.AccountRequest;
import app.stock.AppUtils;

public class LoginActivity extends BaseActivity {

    private Button loginButton;

    private EditText usernameInput;

    private EditText passwordInput;

    /**
     * Raw password text captured by buildLoginParams; after a successful login, case 10 stores its
     * PasswordUtils encoding on the current user.
     */
    String password;

    private View loginLayout;

    private View oneKeyLayout;

    private View registerByPhoneLayout;

    private TextView loginTitle;

    // 列表和数据是否都获取成功
    private AtomicInteger finishedRequests = new AtomicInteger(0);

    /**
     * showTab and the register branch of onClick return early while this is false; the SMS failure
     * path, login replies and non-final registration-state replies set it back to true.
     */
    boolean enabled = true;

    /**
     * Action string shared by the sent PendingIntent and the receiver's IntentFilter, so the two
     * must stay equal for the send result to be delivered.
     */
    String smsSentAction = "sms_sent";

    //接收短信发送状态
    SMSSendReceiver smsReceiver;

    /**
     * 60-second countdown with one-second ticks, started when a verification code is requested;
     * cancelled when the server refuses the code request and in onDestroy.
     */
    private CountDownTimer smsTimer = new LoginSmsCountDownTimer(this, 60 * 1000, 1000);

    /**
     * 60-second countdown started once the one-key SMS is reported sent; cancelled when the server
     * reports state "2" and in onDestroy.
     */
    private CountDownTimer registerTimer = new LoginRegisterCountDownTimer(this, 60 * 1000, 1000);

    /**
     * Code returned by action 11; stays null until a code has arrived, which lets the register
     * branch tell "no code yet" apart from a wrong code.
     */
    private String smsCode;

    /**
     * Number captured when the get-code button was tapped; registerAccount and the config callback
     * use this value, not whatever the field holds later.
     */
    private String phone;

    private TextView registerTitle;

    Button oneKeyRegisterButton;

    private Button registerButton;

    //是否为一键注册流程中的登录
    private boolean alreadyRegistered;

    //已注册号码的密码，登录成功后用户没有密码时补上
    private String savedPwd;

    Button getCodeButton;

    /**
     * Binds the views and opens the login tab when the "oneKeyRegister" extra is 0 or absent,
     * otherwise the one-key tab; then sizes the one-key banner image from the screen metrics.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_layout_v4);
        loginButton = (Button) findView(R.id.login);
        usernameInput = (EditText) findView(R.id.uname);
        passwordInput = (EditText) findView(R.id.pwd);
        loginLayout = findView(R.id.login_ll);
        oneKeyLayout = findView(R.id.one_key_ll);
        registerByPhoneLayout = findView(R.id.register_by_phone_ll);
        loginTitle = findView(R.id.login_title);
        registerTitle = findView(R.id.register_title);
        registerButton = findView(R.id.register);
        oneKeyRegisterButton = findView(R.id.one_key_register);
        getCodeButton = findView(R.id.get_code_btn);
        int isRegFlag = getIntent().getIntExtra("oneKeyRegister", 0);
        if (isRegFlag == 0) {
            showTab(R.id.login_ll);
        } else {
            showTab(R.id.one_key_ll);
        }
        ImageView oneKeyRegisterIv = (ImageView) findView(R.id.one_key_register_iv);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) oneKeyRegisterIv.getLayoutParams();
        float[] screenMetrics = DensityUtil.getScreenSize(this);
        // Scales the height by the second value from getScreenSize over 720; for example, 1440
        // gives 450 × 1440 / 720 = 900 pixels.
        layoutParams.height = (int) (450.0f * screenMetrics[1] / 720.0f);
        oneKeyRegisterIv.setLayoutParams(layoutParams);
    }

    /**
     * Shows exactly one of the three panels. Only the login and one-key tabs restyle the two
     * titles; the phone-registration panel leaves the title colours and underline as they were.
     */
    private void showTab(int tabId) {
        if (!enabled) {
            return;
        }
        if (tabId == R.id.login_ll) {
            showView(loginLayout);
            hideView(oneKeyLayout);
            hideView(registerByPhoneLayout);
            loginTitle.setTextColor(getResColor(R.color.blue_text_for_color));
            loginTitle.setBackgroundResource(R.drawable.ic_blue_line);
            registerTitle.setTextColor(getResColor(R.color.grey_black_for_color));
            registerTitle.setBackgroundDrawable(null);
        } else if (tabId == R.id.one_key_ll) {
            showView(oneKeyLayout);
            hideView(loginLayout);
            hideView(registerByPhoneLayout);
            loginTitle.setTextColor(getResColor(R.color.grey_black_for_color));
            loginTitle.setBackgroundDrawable(null);
            registerTitle.setTextColor(getResColor(R.color.blue_text_for_color));
            registerTitle.setBackgroundResource(R.drawable.ic_blue_line);
        } else {
            showView(registerByPhoneLayout);
            hideView(loginLayout);
            hideView(oneKeyLayout);
        }
    }

    /**
     * Dispatches each tap by view id. Network actions disable their button first, and the
     * callbacks for the matching action id re-enable it.
     */
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.login) {
            HashMap params = buildLoginParams();
            if (params == null) {
                showToast(getString(R.string.info_input_error));
            } else {
                // The button stays unclickable until the action-10 reply or onDataError resets it,
                // which prevents duplicate login requests.
                loginButton.setClickable(false);
                loginButton.setText("登录中···");
                new AccountRequest(10, this, params).startRequestByCode(1);
            }
        } else if (id == R.id.forget_pwd) {
            startActivity(new Intent(context, FindPwdActivity.class));
        } else if (id == R.id.login_title) {
            showTab(R.id.login_ll);
        } else if (id == R.id.register_title) {
            showTab(R.id.one_key_ll);
        } else if (id == R.id.phone_register) {
            showTab(R.id.register_by_phone_ll);
        } else if (id == R.id.back_one_key_register) {
            showTab(R.id.one_key_ll);
        } else if (id == R.id.register) { //注册
            if (!enabled) {
                return;
            }
            EditText pwdPhoneInput = findView(R.id.pwd_phone);
            EditText codePhoneInput = findView(R.id.code_phone);
            EditText unamePhoneInput = findView(R.id.uname_phone);
            String pwd = getInputText(pwdPhoneInput).trim();
            String phoneNumber = getInputText(unamePhoneInput).trim();
            String code = getInputText(codePhoneInput).trim();
            // Blank phone or password stops registration before the code is checked; a password
            // must also be at least 6 characters.
            if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(pwd)) {
                showToast("信息填写错误");
                return;
            }
            if (pwd.length() < 6) {
                showToast("密码长度大于需6位");
                return;
            }
            // equals returns false when smsCode is null, so the following null test separates
            // "never requested a code" from "typed the wrong code".
            if (code.equals(smsCode)) {
                registerButton.setText("注册中...");
                registerButton.setClickable(false);
                // Registers the phone captured at get-code time together with the password just
                // typed; registerAccount needs MyApplication.sessionKey, which the get-code path
                // has already loaded.
                registerAccount(phone, pwd);
            } else if (smsCode == null) {
                showToast("请先获取验证码");
            } else {
                showToast("验证码错误");
            }
        } else if (v.getId() == R.id.one_key_register) {
            //一键注册
            Intent intent = new Intent(context, RemindDialog.class);
            // Opens the one-key confirmation dialog; whatever result code it returns is routed
            // through onActivityResult.
            intent.putExtra("flag", 6);
            startActivityForResult(intent, 100);
        } else if (v.getId() == R.id.get_code_btn) {
            // The timer starts and the button is disabled before the request, and case 11 undoes
            // both when the server refuses.
            phone = getInputText(findView(R.id.uname_phone));
            if (TextUtils.isEmpty(phone) || !AppUtils.isPhoneNumber(phone)) {
                showToast("请填写手机号码");
                return;
            }
            smsTimer.start();
            getCodeButton.setClickable(false);
            // Without a session key, ConfigTask (action 40) runs first and its reply triggers
            // sendSmsCode; otherwise the code is requested directly.
            if (MyApplication.sessionKey == null) {
                new ConfigTask(40, this, null).startRequest();
            } else {
                sendSmsCode(phone);
            }
        } else if (id == R.id.left_image) {
            finish();
        }
    }

    /**
     * Asks the server for the registration state (action 17). Case 17 calls this again until state
     * "1" or "2" arrives or an error occurs, so it acts as a polling loop.
     */
    private void queryRegisterState() {
        HashMap map = new HashMap();
        new AccountRequest(17, this, map).startRequestByCode(1);///服务器返回注册状态
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode, not requestCode: 100 sends the registration SMS, 101 or 102
        // close the screen, 103 reopens the one-key dialog, and 104 switches to phone
        // registration.
        if (resultCode == 100) {
            // The receiver is registered only once, so repeated sends do not stack receivers;
            // onDestroy unregisters it.
            if (smsReceiver == null) {
                smsReceiver = new SMSSendReceiver();
                IntentFilter filter = new IntentFilter(smsSentAction);
                registerReceiver(smsReceiver, filter);
            }

            //发送短信
            Intent sentIntent = new Intent(smsSentAction);
            PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent, 0);
            PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0, new Intent("sms_delivered"), 0);
            //参数1：目标地址，指定接收发送sms的目标电话号码。
            //参数2：短信的网络地址。
            //参数3：短信内容。
            //参数4：sentIntent，表示sms处理结果广播。
            //参数5：deliveryIntent。其他结果通知广播。
            SmsManager smsManager = SmsManager.getDefault();
            // Sends to a fixed service number a comma-separated body made of the word "register",
            // the device IMEI and a fixed suffix; the send result arrives at SMSSendReceiver.
            smsManager.sendTextMessage("106900000000"/*手机发注册码*/, null,
                    "register" + ","
                    + MyApplication.getImei() + "," + "40000", sentPI, deliveredPI);
        } else if (resultCode == 101 || resultCode == 102) {
            finish();
        } else if (resultCode == 103) {
            Intent intent = new Intent(context, RemindDialog.class);
            intent.putExtra("flag", 6);
            startActivityForResult(intent, 100);
        } else if (resultCode == 104) {
            showTab(R.id.register_by_phone_ll);
        }
    }

    /**
     * Shows the flag-8 dialog under request 100; its result comes back through onActivityResult,
     * where 100 resends the SMS and 103 reopens the one-key dialog.
     */
    private void showSmsRetryDialog() {
        Intent intent = new Intent(context, RemindDialog.class);
        intent.putExtra("flag", 8);
        startActivityForResult(intent, 100);
    }

    /**
     * Builds the phone-registration request (action 12); the first 16 characters of the session
     * key serve as the DesUtils key, so the key must be at least 16 characters long or substring
     * throws.
     */
    private void registerAccount(String loginId, String pwd) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("login_id", loginId);
        params.put("mobile", loginId);
        String keys
                = MyApplication.sessionKey.substring(0, 16);
        String password = URLEncoder.encode(DesUtils.crypt(pwd, "DECODE", keys));
        // The same URL-encoded ciphertext fills both password and repassword.
        params.put("password", password);
        params.put("repassword", password);
        params.put("login_id", loginId);
        new AccountRequest(12, this, params).startRequest();
    }

    /**
     * Handles only the sent broadcast. On success it starts the registration countdown and begins
     * polling the registration state; on any other result it re-enables the screen and offers a
     * retry.
     */
    public class SMSSendReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //短信发送结果
            String action = intent.getAction();
            if (action.equals(smsSentAction)) {
                int resultCode = getResultCode();
                if (resultCode == Activity.RESULT_OK) {
                    registerTimer.start();//发送成功，开始倒计时
                    queryRegisterState();///监听服务器注册状态
                } else {
                    enabled = true;
                    showSmsRetryDialog();
                }
            }
        }
    }

    /**
     * Requests a verification code for the given number under action 11.
     */
    private void sendSmsCode(String phone) {
        Map map = new HashMap();
        map.put("mobile", phone);
        new AccountRequest(11, this, map).startRequest();
    }

    /**
     * Handles every reply by action id. Any exception thrown while handling one is passed to
     * onDataError with the same id.
     */
    @Override
    protected void onDataLoaded(Object obj, final int actionId) {
        try {
            switch (actionId) {
                case 11:
                    //手机获取验证码
                    if ("1".equals(obj)) {
                        showToast("用户已经存在!");
                        smsTimer.cancel();
                        getCodeButton.setClickable(true);
                        getCodeButton.setText("获取验证码");
                    } else if ("0".equals(obj)) {
                        showToast("验证码获取失败!");
                        smsTimer.cancel();
                        getCodeButton.setClickable(true);
                        getCodeButton.setText("获取验证码");
                    } else {
                        smsCode = String.valueOf(obj);
                    }
                    break;
                case 40:
                    sendSmsCode(phone);
                    break;
                case 10:
                    // Non-Boolean login replies are ignored, which leaves the button in its busy
                    // state.
                    if (obj != null && obj instanceof Boolean) {
                        enabled = true;
                        if ((Boolean) obj) {
                            //说明登录成功
                            if (alreadyRegistered) {
                                oneKeyRegisterButton.setText("一键注册");
                                oneKeyRegisterButton.setClickable(true);
                                Intent intent = new Intent(context, RemindDialog.class);
                                intent.putExtra("flag", 7);
                                startActivityForResult(intent, 101);

                                if (MyApplication.getCurrentUser().getPwd() == null && savedPwd != null) {
                                    MyApplication.getCurrentUser().setPwd(savedPwd);
                                }
                                AppUtils.saveLoginInfo(MyApplication.getCurrentUser(), this, 0);
                                AppUtils.saveUserBean(context);
                                return;
                            }
                            loginButton.setText("获取用户信息···");
                            // The counter is reset before both requests start, so replies from an
                            // earlier attempt cannot count toward this one.
                            finishedRequests.set(0);
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("user_id", MyApplication.getCurrentUser().getUserId());
                            new OrderTask(30, this, params).startRequestByCode(1);
                            new PriceListRequest(20, this, null).startRequestByCode(1);
                            //保存密码
                            MyApplication.getCurrentUser().setPwd(PasswordUtils.encode(password));
                            AppUtils.saveLoginInfo(MyApplication.getCurrentUser(), this, 0);
                            AppUtils.saveUserBean(context);
                        } else {
                            MyApplication.setCurrentUser(null);
                            loginButton.setClickable(true);
                            loginButton.setText("登录");
                            showToast("用户名或者密码不正确");
                        }
                    }
                    break;
                case 12:
                    // Registration counts as successful only when a current user with a login id
                    // exists; that user's password is set to the encoded text of the
                    // phone-password field, and the screen closes.
                    if (MyApplication.getCurrentUser() != null
                            && MyApplication.getCurrentUser().getLoginId() != null) {
                        showToast("注册成功");
                        MyApplication.getCurrentUser().
                                setPwd(PasswordUtils.encode(getInputText(findView(R.id.pwd_phone)).trim()));
                        AppUtils.saveLoginInfo(MyApplication.getCurrentUser(), this, 0);
                        AppUtils.saveUserBean(context);
                        finish();
                    }
                    break;
                case 30:
                    // Cases 30 and 20 each add one to the counter; whichever arrives second sees
                    // 2, sets result 101 and finishes, so arrival order does not matter.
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
                    break;
                case 20:
                    if (obj != null && obj instanceof List) {
                        List<PriceInfo> list = (List<PriceInfo>) obj;
                        String stockList = "";
                        // Each entry contributes "market:code|"; for example, entries (m1,c1) and
                        // (m2,c2) give "m1:c1|m2:c2|". An empty list caches nothing but still
                        // counts.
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
                    break;
                case 17:
                    // State "2" means the number has just been registered and state "1" means it
                    // was registered before; both log in with the stored id and password. Any
                    // other reply polls again.
                    if (obj != null && obj instanceof Boolean && (Boolean) obj) {
                        String state = MyApplication.getCurrentUser().getState();
                        if ("2".equals(state)) {
                            //2：注册成功，直接登录
                            registerTimer.cancel();
                            alreadyRegistered = true;
                            showToast("注册成功");
                            HashMap map = buildAccountParams(MyApplication.getCurrentUser().getLoginId(),
                                    MyApplication.getCurrentUser().getPwd());
                            if (map != null) {
                                oneKeyRegisterButton.setText("登录中···");
                                new AccountRequest(10, this, map).startRequestByCode(1);
                            }
                            return;
                        } else if ("1".equals(state)) {
                            //1：号码已注册过，直接登录
                            alreadyRegistered = true;
                            showToast("该手机号码已经注册过");
                            // Remembered so that, once logged in, case 10 can restore the password
                            // if the user record comes back without one.
                            savedPwd = MyApplication.getCurrentUser().getPwd();
                            HashMap map = buildAccountParams(MyApplication.getCurrentUser().getLoginId(),
                                    MyApplication.getCurrentUser().getPwd());
                            if (map != null) {
                                oneKeyRegisterButton.setText("登录中···");
                                new AccountRequest(10, this, map).startRequestByCode(1);
                            }
                            return;
                        }
                        enabled = true;
                    }
                    queryRegisterState();
                    break;
            }
        } catch (Exception e) {
            onDataError(obj, actionId);
        }
    }

    /**
     * Every failure clears the current user and resets the login button. Action 12 also resets the
     * register button, and action 17 ends polling by offering the retry dialog.
     */
    @Override
    protected void onDataError(Object obj, final int actionId) {
        MyApplication.setCurrentUser(null);
        loginButton.setClickable(true);
        loginButton.setText("登录");
        if (actionId == 10) {
            showToast("登录失败");
        } else if (actionId == 12) {
            registerButton.setClickable(true);
            registerButton.setText("注册");
            showToast("注册失败");
        } else if (actionId == 17) {
            showSmsRetryDialog();
        } else {
            showToast("获取信息失败");
        }
    }

    /**
     * Returns null when either field is empty. As a side effect it stores the raw password in the
     * password field for later saving, and it sends the PasswordUtils encoding.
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

    /**
     * Passes the password through unchanged, in whatever form the current user record holds it.
     */
    public HashMap buildAccountParams(String login_id, String pwd) {
        HashMap params = new HashMap(2);
        params.put("login_id", login_id);
        params.put("password", pwd);
        return params;
    }

    @Override
    protected void initTitleBar() {

    }

    /**
     * Cancels both timers so their callbacks stop after destruction. The receiver is unregistered
     * only if it was registered, because unregisterReceiver throws for a receiver that was never
     * registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        smsTimer.cancel();
        registerTimer.cancel();
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
    }
}
