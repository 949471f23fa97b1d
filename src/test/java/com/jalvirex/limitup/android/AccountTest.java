/*
 * Robolectric tests drive the account screens by typing into fields and clicking views, with test
 * accounts set up, removed, read and checked through the Accounts helper. Before each test
 * AppDriver.server() runs and the current user is cleared; the tests then assert on toasts,
 * started intents, finishing screens, MyApplication's current user and caches, and saved login
 * preferences. Results that depend on a server reply are polled with AppDriver.waitFor, while
 * checks a screen makes on its own input are asserted right after the click. Multi-screen flows
 * move on with AppDriver.follow or started(), which skips unrelated screens, and the last test
 * checks the password and DES helpers directly.
 */
package com.jalvirex.limitup.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.widget.RemindDialog;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.common.DesUtils;
import com.telbemex.framework.common.PasswordUtils;
import com.telbemex.framework.common.PreferenceUtil;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.Accounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** The account jobs (log in, register, one-key register, find and change password, user info, log out). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Clearing the current user makes every test start logged out, so each login assertion
     * reflects only that test's own steps.
     */
    @Before
    public void setUp() {
        AppDriver.server();
        MyApplication.setCurrentUser(null);
    }

    // ---- helpers ----

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Clicks through performClick, which runs the view's click listener synchronously on the test
     * thread.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Reads a TextView's current text as a plain String for equality checks.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Text of the latest toast shown, or null when none was shown.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Polls for up to 10 s because these toasts follow a server reply rather than the click
     * itself.
     */
    private static void waitToast(String text) {
        AppDriver.waitFor("toast " + text, () -> text.equals(toast()), 10000);
    }

    /** Clicks as a user who taps again until the screen reacts (a code is on its way meanwhile). */
    private static void clickUntil(Activity a, int id, BooleanSupplier reacted) {
        // Each poll clicks again and then checks, so clicks made before the screen is ready do not
        // fail the test.
        AppDriver.waitFor("a reaction", () -> {
            click(a, id);
            return reacted.getAsBoolean();
        }, 10000);
    }

    /** The next screen started, skipping others, e.g. the recommendation popup. */
    private static Intent started(Class<?> cls) {
        // Takes started intents in order and drops those for other classes; fails when the queue
        // runs out before a match.
        Intent next;
        do {
            next = AppDriver.nextStarted();
        } while (next != null && !next.getComponent().getClassName().equals(cls.getName()));
        assertNotNull(cls.getSimpleName() + " started", next);
        return next;
    }

    /**
     * Seeds the account, logs in through LoginActivity and waits until that screen finishes,
     * leaving the current user set as the login test checks.
     */
    private static void login(String mobile, String pwd) {
        Accounts.user(mobile, pwd);
        LoginActivity a = AppDriver.launch(LoginActivity.class);
        type(a, R.id.uname, mobile);
        type(a, R.id.pwd, pwd);
        click(a, R.id.login);
        AppDriver.waitFor("login", a::isFinishing, 10000);
    }

    // ---- log in ----

    @Test
    public void login() {
        // The third argument is the account's stock list, which comes back in the optionStockList
        // cache below.
        Accounts.user("13900120001", "secret1", "SH:600011");
        Activity main = AppDriver.launch(MainActivity.class);
        click(main, R.id.ll_me);
        LoginActivity login = AppDriver.launch(started(LoginActivity.class));
        type(login, R.id.uname, "13900120001");
        type(login, R.id.pwd, "secret1");
        click(login, R.id.login);
        AppDriver.waitFor("login", login::isFinishing, 10000);
        assertEquals(101, shadowOf(login).getResultCode());
        assertEquals("13900120001", MyApplication.getCurrentUser().getLoginId());
        assertTrue(MyApplication.getCache("order") instanceof List);
        // The saved stock list is cached joined with a trailing '|'.
        assertEquals("SH:600011|", MyApplication.getCache("optionStockList"));
        // The stored password preference holds the encoded form, not the typed text.
        assertEquals(PasswordUtils.encode("secret1"), PreferenceUtil.getString("login", "p", login));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        Accounts.user("13900120002", "secret2");
        LoginActivity login = AppDriver.launch(LoginActivity.class);
        type(login, R.id.uname, "13900120002");
        // Only the name is typed, so the empty-password check fires on the screen before any
        // request, hence no wait.
        click(login, R.id.login);
        assertEquals(login.getString(R.string.info_input_error), toast());
        type(login, R.id.pwd, "secret3");
        click(login, R.id.login);
        // The wrong password is judged by the server, so its toast is waited for and the user
        // stays unset.
        waitToast("用户名或者密码不正确");
        assertFalse(login.isFinishing());
        assertNull(MyApplication.getCurrentUser());
    }

    // ---- register ----

    @Test
    public void registerByPhoneInLogin() {
        // Makes sure the phone is unregistered, so the code request and the registration can
        // succeed.
        Accounts.forget("13900120011");
        LoginActivity login = AppDriver.launch(LoginActivity.class);
        click(login, R.id.register_title);
        click(login, R.id.phone_register);
        assertEquals(View.VISIBLE, login.findViewById(R.id.register_by_phone_ll).getVisibility());
        type(login, R.id.uname_phone, "13900120011");
        click(login, R.id.get_code_btn);
        type(login, R.id.pwd_phone, "regpass1");
        // A one-digit code is wrong whatever was sent, so the error toast must show before the
        // real code is typed.
        type(login, R.id.code_phone, "0");
        clickUntil(login, R.id.register, () -> "验证码错误".equals(toast()));
        // Accounts.code reads the code currently held for this phone.
        type(login, R.id.code_phone, Accounts.code("13900120011"));
        click(login, R.id.register);
        AppDriver.waitFor("registered", login::isFinishing, 10000);
        assertEquals("注册成功", toast());
        assertTrue(Accounts.passwordIs("13900120011", "regpass1"));
        assertEquals("13900120011", MyApplication.getCurrentUser().getLoginId());
        assertEquals(PasswordUtils.encode("regpass1"), PreferenceUtil.getString("login", "p", login));
    }

    @Test
    public void registerByPhoneInLoginRefusesBadInput() {
        Accounts.user("13900120012", "secret2");
        LoginActivity login = AppDriver.launch(LoginActivity.class);
        click(login, R.id.phone_register);
        // No phone is typed yet, so the screen refuses before any request.
        click(login, R.id.get_code_btn);
        assertEquals("请填写手机号码", toast());
        type(login, R.id.uname_phone, "13900120012");
        // A 5-character password is refused on the screen before the code is checked.
        type(login, R.id.pwd_phone, "12345");
        click(login, R.id.register);
        assertEquals("密码长度大于需6位", toast());
        click(login, R.id.get_code_btn);
        // With a phone that already exists, the code request is refused after the server answers.
        waitToast("用户已经存在!");
    }

    @Test
    public void registerInThreeScreens() {
        Accounts.forget("13900120021");
        RegActivity reg = AppDriver.launch(RegActivity.class);
        type(reg, R.id.ed_phone, "13900120021");
        click(reg, R.id.reg);
        // The phone step leads to RegNextActivity and the code step to RegConfirmActivity, each
        // reached through follow.
        Activity next = AppDriver.follow(10000);
        assertTrue(next instanceof RegNextActivity);
        type(next, R.id.ed_code, Accounts.code("13900120021"));
        click(next, R.id.reg);
        Activity confirm = AppDriver.follow(10000);
        assertTrue(confirm instanceof RegConfirmActivity);
        type(confirm, R.id.ed_pwd, "regpass2");
        type(confirm, R.id.ed_pwd_again, "regpass2");
        click(confirm, R.id.reg);
        AppDriver.waitFor("registered", confirm::isFinishing, 10000);
        assertEquals("注册成功", toast());
        assertTrue(Accounts.passwordIs("13900120021", "regpass2"));
        assertEquals("13900120021", MyApplication.getCurrentUser().getLoginId());
        // Registering also logs the user in and fills the order cache, as a plain login does.
        assertTrue(MyApplication.getCache("order") instanceof List);
    }

    /** A registered phone, a wrong and an expired code, a short and an unequal password each stop; a resent code works. */
    @Test
    public void registerScreensRefuseBadInput() {
        Accounts.user("13900120022", "secret2");
        Accounts.forget("13900120023");
        RegActivity reg = AppDriver.launch(RegActivity.class);
        type(reg, R.id.ed_phone, "13900120022");
        click(reg, R.id.reg);
        waitToast("用户已经存在!");
        type(reg, R.id.ed_phone, "13900120023");
        click(reg, R.id.reg);
        Activity next = AppDriver.follow(10000);
        String first = Accounts.code("13900120023");
        // Picks a six-digit code that surely differs from the real one.
        type(next, R.id.ed_code, first.equals("000000") ? "111111" : "000000");
        click(next, R.id.reg);
        assertEquals("验证码不正确", toast());
        // Advances the main looper clock 61 s, so the right code typed next is refused as expired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        type(next, R.id.ed_code, first);
        click(next, R.id.reg);
        assertEquals("验证码已经失效", toast());
        // Taps the countdown view and then the get-code view to request a new code; the wait then
        // watches for the held code to change.
        click(next, R.id.time);
        click(next, R.id.tv_get_code);
        AppDriver.waitFor("a new code", () -> !first.equals(Accounts.code("13900120023")), 10000);
        type(next, R.id.ed_code, Accounts.code("13900120023"));
        // Clicks until the code step finishes and hands over to the password screen.
        clickUntil(next, R.id.reg, next::isFinishing);
        Activity confirm = AppDriver.follow(10000);
        type(confirm, R.id.ed_pwd, "12345");
        type(confirm, R.id.ed_pwd_again, "12345");
        click(confirm, R.id.reg);
        // Equal but 5-character passwords are refused for length.
        assertEquals("密码长度大于6", toast());
        type(confirm, R.id.ed_pwd_again, "regpass3");
        type(confirm, R.id.ed_pwd, "regpass4");
        click(confirm, R.id.reg);
        assertEquals("密码输入两次不正确", toast());
        // None of the refused steps created the account.
        assertFalse(Accounts.exists("13900120023"));
    }

    // ---- one-key register by SMS ----

    private LoginActivity oneKeyScreen(String imei) {
        Context app = RuntimeEnvironment.getApplication();
        // Sets the device id that the sent SMS text later carries.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
        Activity main = AppDriver.launch(MainActivity.class);
        // The five touches make MainActivity start LoginActivity with oneKeyRegister 1, as the
        // next lines check.
        for (int i = 0; i < 5; i++) {
            main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        }
        Intent intent = started(LoginActivity.class);
        assertEquals(1, intent.getIntExtra("oneKeyRegister", 0));
        LoginActivity login = AppDriver.launch(intent);
        click(login, R.id.one_key_register);
        // The one-key button asks a RemindDialog for a result with flag 6; the test launches it,
        // taps its second option and hands that result back to the login screen, after which the
        // SMS is sent.
        Intent ask = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(6, ask.getIntExtra("flag", 0));
        RemindDialog dialog = AppDriver.launch(ask);
        click(dialog, R.id.dialog_tv_2);
        shadowOf(login).receiveResult(ask, shadowOf(dialog).getResultCode(), null);
        return login;
    }

    /**
     * The last text message handed to SmsManager, with its destination, body and sent intent.
     */
    private static ShadowSmsManager.TextSmsParams sms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    @Test
    public void oneKeyRegisterBySms() throws Exception {
        Accounts.forget("13900120031");
        LoginActivity login = oneKeyScreen("860012000000031");
        assertEquals("106900000000", sms().getDestinationAddress());
        // The SMS body carries the device id set in oneKeyScreen.
        assertEquals("register,860012000000031,40000", sms().getText());
        // Fires the sent PendingIntent with RESULT_OK, as the platform would after a successful
        // send.
        sms().getSentIntent().send(login, Activity.RESULT_OK, null);
        AppDriver.idle(500);
        // Hands the sent text to Accounts as coming from this phone; the screen then ends up
        // logged in, as the wait below checks.
        Accounts.smsFrom("13900120031", sms().getText());
        // Waits for the user id too, not only the user object.
        AppDriver.waitFor("logged in", () -> MyApplication.getCurrentUser() != null
                && MyApplication.getCurrentUser().getUserId() != null, 10000);
        assertEquals("13900120031", MyApplication.getCurrentUser().getLoginId());
        // the reminder is asked for on the UI thread after the user is set
        AppDriver.waitFor("the registered reminder (flag 7)", () -> {
            ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
            return next != null && next.intent.getIntExtra("flag", 0) == 7;
        }, 10000);
    }

    @Test
    public void oneKeyRegisterFailedSendOffersRetry() throws Exception {
        LoginActivity login = oneKeyScreen("860012000000032");
        // A generic send failure makes the screen ask for a reminder with flag 8.
        sms().getSentIntent().send(login, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        AppDriver.idle(200);
        Intent remind = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(8, remind.getIntExtra("flag", 0));
    }

    // ---- find password ----

    @Test
    public void findPassword() {
        Accounts.user("13900120041", "oldpass1");
        LoginActivity login = AppDriver.launch(LoginActivity.class);
        click(login, R.id.forget_pwd);
        Activity find = AppDriver.follow(10000);
        type(find, R.id.ed_phone, "13900120041");
        click(find, R.id.code);
        // The reg button becomes clickable once the code request has been answered.
        AppDriver.waitFor("the code", () -> find.findViewById(R.id.reg).isClickable(), 10000);
        // The phone field is changed after the code was sent; the reset still applies to the first
        // phone, as the final assertion checks.
        type(find, R.id.ed_phone, "13900120049");
        type(find, R.id.ed_code, Accounts.code("13900120041"));
        click(find, R.id.reg);
        Activity confirm = AppDriver.follow(10000);
        // The shared password screen is started with type 1 here, and its success toast differs
        // from registration's.
        assertEquals(1, confirm.getIntent().getIntExtra("type", 0));
        type(confirm, R.id.ed_pwd, "newpass1");
        type(confirm, R.id.ed_pwd_again, "newpass1");
        click(confirm, R.id.reg);
        AppDriver.waitFor("reset", confirm::isFinishing, 10000);
        assertEquals("重置密码成功", toast());
        assertTrue(Accounts.passwordIs("13900120041", "newpass1"));
    }

    @Test
    public void findPasswordRefusesUnknownPhoneAndWrongCode() {
        Accounts.forget("13900120042");
        Accounts.user("13900120043", "oldpass1");
        FindPwdActivity find = AppDriver.launch(FindPwdActivity.class);
        type(find, R.id.ed_phone, "13900120042");
        click(find, R.id.code);
        // An unknown phone is refused by the server, so its toast is waited for.
        waitToast("用户不存在");
        type(find, R.id.ed_phone, "13900120043");
        click(find, R.id.code);
        AppDriver.waitFor("the code", () -> find.findViewById(R.id.reg).isClickable(), 10000);
        type(find, R.id.ed_code, "0");
        click(find, R.id.reg);
        // A wrong code is refused on the screen at once and starts no further screen.
        assertEquals("验证码输入错误", toast());
        assertNull(AppDriver.nextStarted());
    }

    // ---- change password ----

    @Test
    public void changePassword() {
        login("13900120051", "oldpass5");
        SettingActivity setting = AppDriver.launch(SettingActivity.class);
        click(setting, R.id.rl_pwd_motify);
        Activity update = AppDriver.follow(10000);
        assertEquals("13900120051", text(update, R.id.ed_phone_num));
        MyApplication.sessionKey = null;
        click(update, R.id.update_pwd_get_code_tv);
        // Waits until a code is held for this phone before typing it.
        AppDriver.waitFor("the code", () -> Accounts.code("13900120051") != null, 10000);
        type(update, R.id.ed_input_code, Accounts.code("13900120051"));
        type(update, R.id.ed_new_pwd, "newpass5");
        // Repeats the submit click until the button shows the in-progress text, i.e. the request
        // was sent.
        clickUntil(update, R.id.update_submit, () -> "修改中···".equals(text(update, R.id.update_submit)));
        AppDriver.waitFor("changed", update::isFinishing, 10000);
        assertEquals("修改成功", toast());
        assertTrue(Accounts.passwordIs("13900120051", "newpass5"));
        // The stored password preference is updated to the new password's encoded form.
        assertEquals(PasswordUtils.encode("newpass5"), PreferenceUtil.getString("login", "p", update));
    }

    @Test
    public void changePasswordRefusesShortPasswordWrongCodeOrWrongOldPassword() {
        login("13900120052", "oldpass5");
        InfoUpdateActivity update = AppDriver.launch(InfoUpdateActivity.class);
        click(update, R.id.update_pwd_get_code_tv);
        AppDriver.waitFor("the code", () -> Accounts.code("13900120052") != null, 10000);
        type(update, R.id.ed_input_code, Accounts.code("13900120052"));
        type(update, R.id.ed_new_pwd, "12345");
        // The too-short error string comes from resources, so it is read from the screen rather
        // than written as a literal.
        String tooShort = update.getString(R.string.info_input_error);
        clickUntil(update, R.id.update_submit, () -> tooShort.equals(toast()));
        // A wrong code is refused on the screen without a wait.
        type(update, R.id.ed_input_code, "0");
        type(update, R.id.ed_new_pwd, "newpass5");
        click(update, R.id.update_submit);
        assertEquals("验证码错误，请重新输入", toast());
        type(update, R.id.ed_input_code, Accounts.code("13900120052"));
        // Changing the stored password on the account side makes the old password the screen holds
        // wrong, so the change is refused and the new password is kept.
        Accounts.user("13900120052", "changed5");
        click(update, R.id.update_submit);
        waitToast("修改失败");
        assertTrue(Accounts.passwordIs("13900120052", "changed5"));
    }

    // ---- user info, log out ----

    @Test
    public void userInfoShowsName() {
        login("13900120061", "secret6");
        UserInfoActivity info = AppDriver.launch(UserInfoActivity.class);
        // The info screen shows the login id as the user name.
        assertEquals("13900120061", text(info, R.id.tv_user_name));
    }

    @Test
    public void logout() {
        login("13900120071", "secret7");
        UserInfoActivity info = AppDriver.launch(UserInfoActivity.class);
        SettingActivity setting = AppDriver.launch(SettingActivity.class);
        // Logging out clears the user and finishes both open screens, the settings and the info
        // screen.
        click(setting, R.id.exit);
        assertNull(MyApplication.getCurrentUser());
        assertTrue(setting.isFinishing());
        assertTrue(info.isFinishing());
        // Starting the splash screen and idling 2 s checks that start-up does not log the user
        // back in.
        AppDriver.launch(SplashActivity.class);
        AppDriver.idle(2000);
        assertNull(MyApplication.getCurrentUser());
    }

    // ---- rules ----

    /** The password form the server checks: MD5 as 32 lowercase hex digits, leading zeros kept, stable when re-encoded. */
    @Test
    public void passwordEncoding() {
        assertEquals("0060e5f927882db9a0cd112a6d12f20b", PasswordUtils.encode("jk8ssl"));
        assertEquals("e14fcd72fc01736928c70c08a0328de5", PasswordUtils.encode("123456"));
        assertEquals(PasswordUtils.encode("123456"), PasswordUtils.encode(PasswordUtils.encode("123456")));
        // DES round trip with a 16-character key: decoding and then encoding returns the original
        // text, non-ASCII characters included.
        String key = "0123456789abcdef";
        assertEquals("密码abc123", DesUtils.crypt(DesUtils.crypt("密码abc123", "DECODE", key), "ENCODE", key));
    }
}
