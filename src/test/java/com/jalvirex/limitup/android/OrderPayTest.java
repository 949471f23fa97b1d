/*
 * Drives the buy, order and pay screens under Robolectric against a server whose users and orders
 * are reached by reflection on localserver.Cgi, so tests can read back what the app sent. reset
 * runs before and after each test and clears the signed-in user, both order caches and the
 * debuggable flag, so one test's pay flow cannot leak into the next. signIn registers a fresh
 * mobile number on the server and makes it the app's current user, and orderScreen launches
 * OrderActivity and returns once its prices have loaded. Each test then judges the outcome by the
 * next started intent, toasts, button texts and the server's order records.
 */
package com.jalvirex.limitup.android;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.UserBean;
import com.jalvirex.limitup.android.widget.PayDialog;
import com.jalvirex.sidiinfo.lhb.R;

import app.crypto.rsa.PayActivity;
import app.stock.ProductHelper;
import app.wxapi.WxPayResultActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Buy dialog, order and pay (Alipay, WeChat), the Alipay test screen, My subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayTest {

    /**
     * Counter for signIn's mobile numbers. It is static, so it keeps rising across the tests of
     * one run and each sign-in gets a new number: 0 gives 13900150000 and 1 gives 13900150001.
     */
    private static int nextUser;

    /**
     * Runs on both sides of every test, because the paid-WeChat test ends with debuggable true and
     * a product ordered, and a test must neither inherit nor leave a user or cached order.
     */
    @Before
    @After
    public void reset() {
        AppDriver.server();
        MyApplication.setCurrentUser(null);
        // Null entries replace any order an earlier pay flow cached under these two keys.
        MyApplication.putCache("order", null);
        MyApplication.putCache("order_pay", null);
        MyApplication.debuggable = false;
    }

    /** A user the server knows, signed in on the app (what logging in leaves behind). */
    private static UserBean signIn() throws Exception {
        // addUser is fetched with getDeclaredMethod and made accessible, so it need not be public;
        // it gets the mobile twice and two empty strings, and the user object it returns is then
        // read and patched through private fields.
        Method add = Class.forName("localserver.Cgi").getDeclaredMethod("addUser", String.class, String.class,
                String.class, String.class);
        add.setAccessible(true);
        // The four-digit, zero-padded counter gives an 11-digit number, e.g. counter 7 gives
        // 13900150007.
        String mobile = "1390015" + String.format("%04d", nextUser++);
        Object u = add.invoke(null, mobile, mobile, "", "");
        UserBean user = new UserBean();
        // The app user takes the id the server generated, so orders(user) can later match the
        // server's user_id to it.
        user.setUserId((String) field(u, "id"));
        user.setUniqueKey("key15" + mobile);
        user.setLoginId(mobile);
        // The server's record gets the same unique key the app user holds, so the key the app
        // sends and the one the server stores agree.
        Field key = u.getClass().getDeclaredField("key");
        key.setAccessible(true);
        key.set(u, user.getUniqueKey());
        // Done last, so screens launched after this see a signed-in user.
        MyApplication.setCurrentUser(user);
        return user;
    }

    /**
     * Reads a private field by name. Given a Class it reads a static field of that class (get with
     * null); otherwise it reads an instance field declared on the object's own class, and
     * superclass fields are not found because getDeclaredField is used.
     */
    private static Object field(Object o, String name) throws ReflectiveOperationException {
        Field f = (o instanceof Class ? (Class<?>) o : o.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o instanceof Class ? null : o);
    }

    /** The server's orders of a user. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> orders(UserBean user) {
        List<Map<String, Object>> out = new ArrayList<>();
        try {
            // Scans the server's static orders map across all users and keeps only entries whose
            // user_id equals this user's id; the result follows the map's iteration order.
            for (Map<String, Object> o : ((Map<String, Map<String, Object>>) field(Class.forName("localserver.Cgi"),
                    "orders")).values()) {
                if (user.getUserId().equals(o.get("user_id"))) {
                    out.add(o);
                }
            }
        } catch (ReflectiveOperationException e) {
            // Reflection failures become AssertionError, so the waitFor lambdas that call this
            // need no checked exceptions and the test fails outright.
            throw new AssertionError(e);
        }
        return out;
    }

    /**
     * pid picks the product and payType the method. As the buy dialog's intents show, 0 is Alipay,
     * 1 is WeChat and 3 is bank.
     */
    private static Intent order(int pid, int payType) {
        return new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("pid", pid)
                .putExtra("payType", payType);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static OrderActivity orderScreen(int pid, int payType) {
        OrderActivity a = AppDriver.launch(order(pid, payType));
        // Prices arrive asynchronously, so the screen is returned only after the current-price
        // text becomes non-empty, waiting up to 5000 ms.
        AppDriver.waitFor("prices", () -> !text(a, R.id.tv_now_price).isEmpty(), 5000);
        return a;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void subscriptionsAddOpensProductsAndBuyDialog() throws Exception {
        signIn();
        MyOrderActivity mine = AppDriver.launch(MyOrderActivity.class);
        AppDriver.idle(1000);
        assertEquals(0, ((ListView) mine.findViewById(R.id.lv_my_subscription)).getCount());
        click(mine, R.id.add);
        AvaliableOrderActivity products = (AvaliableOrderActivity) AppDriver.follow(2000);
        ListView list = (ListView) products.findViewById(R.id.lv);
        // More than one child is required so that getChildAt(1) below exists.
        AppDriver.waitFor("products", () -> list.getChildCount() > 1, 5000);
        assertTrue(AppDriver.texts(products).containsAll(List.of("黑马股", "早知道", "VIP版")));
        list.getChildAt(1).findViewById(R.id.order).performClick();
        PayDialog dialog = (PayDialog) AppDriver.follow(2000);
        assertEquals("早知道", text(dialog, R.id.tv_pname));
        assertEquals(dialog.getString(R.string.jalvirex_product_zaozhidao_desc), text(dialog, R.id.desc));
        click(dialog, R.id.btn_alipay_pay);
        Intent next = AppDriver.nextStarted();
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("pid", 0));
        assertEquals(0, next.getIntExtra("payType", -1));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void buyDialogChoicesWithAndWithoutUser() throws Exception {
        // One intent for product 1 is relaunched for each case; copies of it with pid 14 or 3
        // check which products hide WeChat.
        Intent locked = new Intent(RuntimeEnvironment.getApplication(), PayDialog.class).putExtra("pid", 1);
        // no user: Alipay and WeChat ask to log in, free registration is offered
        for (int button : new int[] {R.id.btn_alipay_pay, R.id.btn_wechat_pay}) {
            PayDialog d = AppDriver.launch(locked);
            assertTrue(d.findViewById(R.id.btn_reg_free).isShown());
            click(d, button);
            assertEquals(LoginActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        }
        // bank leads to the order screen, whose pay asks to log in and orders nothing
        click(AppDriver.launch(locked), R.id.btn_bank_pay);
        Intent bank = AppDriver.nextStarted();
        assertEquals(3, bank.getIntExtra("payType", -1));
        OrderActivity o = orderScreen(1, 3);
        click(o, R.id.btn_pay);
        assertEquals(LoginActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        // with a user WeChat leads to the order screen; products 3 and 14 offer no WeChat
        UserBean user = signIn();
        PayDialog d = AppDriver.launch(locked);
        assertFalse(d.findViewById(R.id.btn_reg_free).isShown());
        click(d, R.id.btn_wechat_pay);
        assertEquals(1, AppDriver.nextStarted().getIntExtra("payType", -1));
        assertFalse(AppDriver.launch(new Intent(locked).putExtra("pid", 14)).findViewById(R.id.btn_wechat_pay).isShown());
        assertFalse(AppDriver.launch(new Intent(locked).putExtra("pid", 3)).findViewById(R.id.btn_wechat_pay).isShown());
        // None of these paths reached order creation, so the server holds no order for this user.
        assertTrue(orders(user).isEmpty());
    }

    @Test
    public void alipayOrderIsCreatedAndEndsUnpaid() throws Exception {
        UserBean user = signIn();
        OrderActivity a = orderScreen(1, 0);
        assertEquals(List.of("980", "1280", "326", "426"), List.of(text(a, R.id.tv_now_price), text(a, R.id.tv_old_price),
                text(a, R.id.tv_now_price_sec), text(a, R.id.tv_old_price_sec)));
        assertEquals("支付宝支付(立减30元)", text(a, R.id.btn_pay));
        assertEquals("950", text(a, R.id.tv_order_total_price));
        click(a, R.id.ic_order_sec);
        click(a, R.id.tv_add_number_sec);
        assertEquals("652", text(a, R.id.tv_order_total_price));
        click(a, R.id.btn_pay);
        // There are two waits: first for the server to record the order, then for the pay button
        // to become clickable again, which marks the end of the pay attempt.
        AppDriver.waitFor("an order", () -> !orders(user).isEmpty(), 5000);
        AppDriver.waitFor("the pay answer", () -> a.findViewById(R.id.btn_pay).isClickable(), 5000);
        Map<String, Object> o = orders(user).get(0);
        // The order keeps the quantity 2, source "02" and state "0". Compare "01" for the WeChat
        // order below, and state "1" once an order is paid.
        assertEquals(List.of("3", 2, "02", "0"), List.of(o.get("order_cycle"), o.get("order_num"),
                o.get("order_source"), o.get("state")));
        assertEquals("支付宝支付", text(a, R.id.btn_pay));
        assertFalse(a.isFinishing());
        assertNotEquals("订阅成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatOrderEndsUnpaid() throws Exception {
        UserBean user = signIn();
        OrderActivity a = orderScreen(5, 1);
        assertEquals("微信支付", text(a, R.id.btn_pay));
        assertEquals("1280", text(a, R.id.tv_order_total_price));
        click(a, R.id.btn_pay);
        // follow waits up to 5000 ms for the next started activity and returns it launched.
        WxPayResultActivity answer = (WxPayResultActivity) AppDriver.follow(5000);
        assertTrue(answer.isFinishing());
        AppDriver.waitFor("the pay answer", () -> "订阅失败".equals(ShadowToast.getTextOfLatestToast()), 3000);
        Map<String, Object> o = orders(user).get(0);
        assertEquals(List.of("5", "01", "0"), List.of(o.get("product_id"), o.get("order_source"), o.get("state")));
        assertEquals("微信支付", text(a, R.id.btn_pay));
        assertTrue(a.findViewById(R.id.btn_pay).isClickable());
    }

    @Test
    public void bankPaymentEndsAsTheWeChatOneDoes() throws Exception {
        signIn();
        OrderActivity a = orderScreen(5, 3);
        click(a, R.id.btn_pay);
        assertTrue(((WxPayResultActivity) AppDriver.follow(5000)).isFinishing());
        AppDriver.waitFor("the pay answer", () -> "订阅失败".equals(ShadowToast.getTextOfLatestToast()), 3000);
        assertTrue(a.findViewById(R.id.btn_pay).isClickable());
    }

    @Test
    public void paidWeChatAnswerMarksOrderPaidAndShowsInMySubscriptions() throws Exception {
        UserBean user = signIn();
        OrderActivity a = orderScreen(2, 1);
        click(a, R.id.tv_add_number);
        click(a, R.id.btn_pay);
        Intent asked = null;
        // Polls up to 100 times at 50 ms, about 5 s in all, for the WeChat request and keeps the
        // first intent started.
        for (int i = 0; i < 100 && asked == null; i++) {
            AppDriver.idle(50);
            asked = AppDriver.nextStarted();
        }
        assertEquals("WeChat was asked to pay", WxPayResultActivity.class.getName(), asked.getComponent().getClassName());
        // What WeChat sends back when its user pays (the stand-in's extras), errCode 0, instead of the stand-in's answer.
        AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), WxPayResultActivity.class)
                .putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", 0));
        AppDriver.waitFor("the order screen to close", a::isFinishing, 5000);
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
        assertEquals("订阅成功", text(a, R.id.btn_pay));
        // State "1" replaces the "0" of an unpaid order once the success answer arrives.
        assertEquals("1", orders(user).get(0).get("state"));
        // The success answer also leaves the product marked as ordered locally and debuggable set;
        // reset clears the flag.
        assertTrue(MyApplication.debuggable && ProductHelper.isOrderedProduct(2));
        MyOrderActivity mine = AppDriver.launch(MyOrderActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.lv_my_subscription);
        AppDriver.waitFor("my subscriptions", () -> list.getChildCount() == 1, 5000);
        assertEquals(List.of("早知道", "VIP版", LocalDate.now().plusMonths(24).toString()),
                List.of(text(mine, R.id.tv_product_name), text(mine, R.id.tv_product_type), text(mine, R.id.tv_end_date)));
    }

    @Test
    public void alipayTestScreenShowsTheStandInsAnswers() {
        PayActivity a = AppDriver.launch(PayActivity.class);
        assertTrue(AppDriver.texts(a).contains(a.getString(R.string.pay_test_product)));
        // The pay and check buttons are located by their label text, by walking the window's view
        // tree.
        button(a.getWindow().getDecorView(), a.getString(R.string.pay)).performClick();
        AppDriver.waitFor("the pay answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 3000);
        button(a.getWindow().getDecorView(), a.getString(R.string.check_account)).performClick();
        AppDriver.waitFor("the check answer", () -> "检查结果为：false".equals(ShadowToast.getTextOfLatestToast()), 3000);
    }

    /**
     * Depth-first search for the first Button whose text equals text. A view that is not a group
     * ends the loop at once because the instanceof test sits in the loop condition, and null means
     * no match anywhere below v.
     */
    private static View button(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = button(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
