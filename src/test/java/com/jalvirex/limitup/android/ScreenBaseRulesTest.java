/*
 * Robolectric checks of three rules that the screen base classes and MainActivity keep, all driven
 * through AppDriver against the local server. First, a request result reported from a worker
 * thread is applied only once the main looper runs. Second, two back presses on home finish every
 * screen still tracked, while a destroyed screen is left alone. Third, MainActivity clears
 * MyApplication's static flags on resume and rebuilds the product tabs from the saved order only
 * when a flag was set. Those static fields are shared by every test, so reset clears them before
 * each one.
 */
package com.jalvirex.limitup.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.PriceInfo;
import com.jalvirex.limitup.android.bean.UserBean;
import com.jalvirex.limitup.android.fragment.IndexNumberFragment;
import com.jalvirex.limitup.android.fragment.StockSelectFragment;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.common.PreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.dayinfo.RequestPathsTest;
import app.stock.ProductHelper;

import org.junit.Before;
import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The screen bases' result hooks, the activity registry, MainActivity's flags. */
@RunWith(RobolectricTestRunner.class)
public class ScreenBaseRulesTest {

    /** Later tests take the quote service from the config reply only when they ask for it. */
    @After
    public void restoreQuoteUrl() {
        MyApplication.serverUrl = LocalServer.HQ_URL;
    }

    @Before
    public void reset() {
        // Called first, before the user and the flags are cleared.
        AppDriver.server();
        MyApplication.setCurrentUser(null);
        // A chained assignment, so all three fields end up false.
        MyApplication.initialized = MyApplication.debuggable = MyApplication.pushEnabled = false;
        MyApplication.updateChecked = false;
        // Port 1 on the loopback address keeps quote requests made during a test away from the
        // local server; restoreQuoteUrl puts the local address back afterwards.
        MyApplication.serverUrl = "http://127.0.0.1:1/hq";
    }

    /** A request's worker thread reports to BaseActivity and RefreshableFragment; their hooks wait for the UI thread. */
    @Test
    public void resultHooksRunOnTheUiThread() throws Exception {
        UserBean user = new UserBean();
        user.setUserId("7000001");
        // A user must be present, so that clearing it is visible proof that the failure hook ran.
        MyApplication.setCurrentUser(user);
        LoginActivity login = AppDriver.launch(LoginActivity.class);
        // The failure report comes from a separate thread that has ended by the time this returns.
        offUiThread(() -> login.HttpRequestFail("refused", 10));
        // The report is done, but the user is still set, so the hook was posted to the main looper
        // rather than run on the worker.
        assertSame(user, MyApplication.getCurrentUser());
        AppDriver.idle(100);
        assertNull(MyApplication.getCurrentUser());

        // The index fragment comes from a real MainActivity, so its list view and adapter are the
        // ones the screen uses.
        IndexNumberFragment indices = RequestPathsTest.indexPage(AppDriver.launch(MainActivity.class));
        ListView rows = indices.getView().findViewById(R.id.lv);
        PriceInfo row = new PriceInfo();
        row.setName("指数七");
        row.setCode("700001");
        row.setNow("1.00");
        offUiThread(() -> indices.httpRequestSuccess(new ArrayList<>(List.of(row)), 52));
        // Before the looper runs, the delivered row has not reached the adapter.
        assertEquals(0, rows.getAdapter().getCount());
        AppDriver.idle(100);
        assertEquals(1, rows.getAdapter().getCount());
    }

    /** Back twice on the home screen closes every tracked screen; a destroyed one is no longer tracked. */
    @Test
    public void exitClosesTrackedScreensButNotDestroyedOnes() throws Exception {
        RegActivity open = AppDriver.launch(RegActivity.class);
        // A second screen is taken through its whole lifecycle to destroy, so it should drop out
        // of the registry before home opens.
        ActivityController<FindPwdActivity> gone = Robolectric.buildActivity(FindPwdActivity.class).setup();
        gone.pause().stop().destroy();
        MainActivity main = AppDriver.launch(MainActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only warns, so nothing is finished yet.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(open.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(open.isFinishing());
        assertTrue(main.isFinishing());
        // Only a screen still tracked is finished, so the destroyed one is left untouched.
        assertFalse(gone.get().isFinishing());
    }

    /** Each flag is consumed by the next onResume: "user changed" and "orders changed" rebuild the product tabs once. */
    @Test
    public void mainActivityConsumesTheFlagsOnResume() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Opening the stock tab and then leaving it keeps a StockSelectFragment in the fragment
        // manager, where productTabs can read its tab strip.
        home.get().findViewById(R.id.ll_select_stock).performClick();
        home.get().findViewById(R.id.ll_conjuncture).performClick();
        AppDriver.idle(300);
        List<String> shown = productTabs(home.get());
        assertEquals(ProductHelper.defaultProductIds().length, shown.size());
        List<String> reversed = new ArrayList<>(shown);
        Collections.reverse(reversed);
        // Putting each id at index 0 reverses the default order; ids {1,2,3} would give order
        // [3,2,1].
        int[] ids = ProductHelper.defaultProductIds();
        List<Integer> order = new ArrayList<>();
        for (int id : ids) {
            order.add(0, id);
        }
        // The reversed order goes into the same preference file and key the tabs are built from.
        PreferenceUtil.putString("productSrotXml", "product", JSON.toJSONString(order), home.get());

        // No flag is set, so resuming must keep the old tabs even though the saved order has
        // changed.
        home.pause().resume();
        AppDriver.idle(100);
        assertEquals(shown, productTabs(home.get()));

        // With these three flags set, resuming clears all of them and rebuilds the tabs in the
        // saved, reversed order.
        MyApplication.initialized = MyApplication.pushEnabled = MyApplication.updateChecked = true;
        home.pause().resume();
        AppDriver.idle(100);
        assertFalse(MyApplication.initialized || MyApplication.pushEnabled || MyApplication.updateChecked);
        assertEquals(reversed, productTabs(home.get()));

        // The default order is written back, and debuggable alone is set, to show that this flag
        // by itself also triggers a rebuild.
        PreferenceUtil.putString("productSrotXml", "product", JSON.toJSONString(ids), home.get());
        MyApplication.debuggable = true;
        home.pause().resume();
        AppDriver.idle(100);
        assertFalse(MyApplication.debuggable);
        assertEquals(shown, productTabs(home.get()));

        // The reversed order is saved again, but with every flag now cleared, resuming leaves the
        // tabs as they are.
        PreferenceUtil.putString("productSrotXml", "product", JSON.toJSONString(order), home.get());
        home.pause().resume();
        AppDriver.idle(100);
        assertEquals(shown, productTabs(home.get()));
    }

    /**
     * Collects the tab titles of each StockSelectFragment present. It assumes the first child of
     * the indicator is a ViewGroup holding only TextViews, and it returns an empty list when no
     * such fragment exists.
     */
    private static List<String> productTabs(MainActivity main) {
        List<String> titles = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof StockSelectFragment) {
                ViewGroup tabs = (ViewGroup) ((ViewGroup) f.getView().findViewById(R.id.indicator)).getChildAt(0);
                for (int i = 0; i < tabs.getChildCount(); i++) {
                    titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
                }
            }
        }
        return titles;
    }

    /**
     * The join makes the report finish before the caller asserts anything. An exception inside
     * report ends only the worker thread and is not rethrown by join, so the assertions that
     * follow are what detect a failed report.
     */
    private static void offUiThread(Runnable report) throws InterruptedException {
        Thread worker = new Thread(report);
        worker.start();
        worker.join();
    }
}
