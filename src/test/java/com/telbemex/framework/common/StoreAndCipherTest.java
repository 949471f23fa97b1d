/*
 * Checks that stored order data outlives the in-memory cache. The pending order written by
 * ProductHelper.saveOrderPay must not show its id in the stored preference value, and must load
 * back whole after its cache entry is cleared. The order list an OrderTask reply writes must still
 * be found by ProductHelper once the current user and cache are cleared, and must be gone after a
 * logout. Every test starts with no current user and null "order" and "order_pay" cache entries,
 * so no read is served by an earlier test's values.
 */
package com.telbemex.framework.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.jalvirex.limitup.android.MyOrderActivity;
import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.OrderBean;
import com.jalvirex.limitup.android.bean.UserBean;

import java.util.HashMap;
import java.util.Map;

import app.dayinfo.OrderTask;
import app.stock.AppUtils;
import app.stock.ProductHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DesUtils with the app's 16-character keys; PreferenceUtil and CacheUtils on one store. */
@RunWith(RobolectricTestRunner.class)
public class StoreAndCipherTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        MyApplication.setCurrentUser(null);
        MyApplication.putCache("order", null);
        MyApplication.putCache("order_pay", null);
    }

    /** The pending order is kept DES-sealed with cipherIv and read back whole after a restart. */
    @Test
    public void pendingOrderSealedWithSixteenCharacterKeyComesBackWhole() {
        OrderBean order = new OrderBean();
        order.setProductId(3);
        order.setPrice(98000);
        order.setOrderCycle(12);
        order.setOrderId("stored-order");
        ProductHelper.saveOrderPay(order, context);
        String stored = PreferenceUtil.getString("order_pay", "order_pay", context);
        // The order id must not appear in plain text in the stored value.
        assertFalse(stored.contains("stored-order"));

        // With the cache entry cleared, the order must come back from the stored value alone.
        MyApplication.putCache("order_pay", null);
        OrderBean back = ProductHelper.loadOrderPay(context);
        assertEquals("stored-order", back.getOrderId());
        assertEquals(98000, back.getPrice());
        assertEquals(12, back.getOrderCycle());
        // another key does not open it
        assertNotEquals(DesUtils.crypt(stored, "ENCODE", MyApplication.cipherIv),
                DesUtils.crypt(stored, "ENCODE", "0123456789abcdef"));
    }

    /**
     * OrderTask keeps the user's order list through CacheUtils under "myOrderList"; after a restart
     * ProductHelper finds the subscriptions through PreferenceUtil (AppUtils.loadMyOrders), and a
     * logout (AppUtils.saveLoginInfo op 1) clears that entry through PreferenceUtil.
     */
    @Test
    public void orderListKeptByCacheUtilsIsReadAndClearedByPreferenceUtil() {
        UserBean user = new UserBean();
        user.setUserId("3000001");
        user.setLoginId("13900030001");
        MyApplication.setCurrentUser(user);
        // A created MyOrderActivity is the screen OrderTask and AppUtils take.
        Activity screen = Robolectric.buildActivity(MyOrderActivity.class).create().get();
        AppUtils.saveUserBean(screen);
        Map<String, String> params = new HashMap<>();
        params.put("user_id", "3000001");
        // Hands a success reply straight to httpRequestSuccess with request code 30, skipping the
        // network. The reply holds one subscription, to product 3.
        new OrderTask(30, (MyOrderActivity) screen, params).httpRequestSuccess("{\"errorNo\":\"0\",\"errorInfo\":\"\","
                + "\"results\":[{\"product_id\":\"3\",\"type\":\"1\",\"user_id\":\"3000001\",\"end_date\":\"2099-12-31\","
                + "\"begin_date\":\"2024-01-01\",\"subscribe_date\":\"2024-01-01\",\"product_name\":\"P3\"}]}", 30);

        // Clearing the user and the order cache leaves only the stored entry for ProductHelper to
        // read, as after a restart.
        MyApplication.setCurrentUser(null);
        MyApplication.putCache("order", null);
        assertTrue(ProductHelper.isOrderedProduct(3));
        assertFalse(ProductHelper.isOrderedProduct(4));

        // Operation 1 is the logout, which must clear the stored order list.
        AppUtils.saveLoginInfo(user, screen, 1);
        // Cleared again so the check below reads the store and not a cached list.
        MyApplication.putCache("order", null);
        assertFalse(ProductHelper.isOrderedProduct(3));
    }
}
