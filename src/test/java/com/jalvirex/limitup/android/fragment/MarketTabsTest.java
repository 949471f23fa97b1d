/*
 * Opens the main screen's market tab, finds the `MarketFragment` among the activity's fragments,
 * and checks that its `TabPageIndicator` strip and `ViewPager` agree whichever side moves. A tap
 * on tab 3 must move the pager, and setting the pager back to 0 must move the strip's selection
 * and the tabs' selected state. The left edit button is hidden on tab 3 and shown again on tab 0.
 * The quote URL is changed during the test, and `restoreQuoteUrl` puts back `LocalServer.HQ_URL`
 * afterwards.
 */
package com.jalvirex.limitup.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.jalvirex.limitup.android.AppDriver;
import com.jalvirex.limitup.android.MainActivity;
import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.sidiinfo.lhb.R;
import com.viewpagerindicator.TabPageIndicator;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The market tab's tab strip and pager stay in step, and the page listener hears of it. */
@RunWith(RobolectricTestRunner.class)
public class MarketTabsTest {

    /** Later tests take the quote service from the config reply only when they ask for it. */
    @After
    public void restoreQuoteUrl() {
        MyApplication.serverUrl = LocalServer.HQ_URL;
    }

    @Test
    public void tabTapsAndPageSwipesStayInStep() {
        AppDriver.server();
        // Quote requests go to port 1 on the local host instead of the local server's quote URL.
        MyApplication.serverUrl = "http://127.0.0.1:1/hq";
        MainActivity main = AppDriver.launch(MainActivity.class);
        main.findViewById(R.id.ll_conjuncture).performClick();
        AppDriver.idle(300);
        View market = null;
        // The loop keeps the last `MarketFragment` it finds; if there is none, `market` stays null
        // and the next line throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            market = f instanceof MarketFragment ? f.getView() : market;
        }
        ViewPager pager = market.findViewById(R.id.pager);
        TabPageIndicator strip = market.findViewById(R.id.indicator);
        // The strip's first child holds one tab view per pager page, in page order.
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        assertEquals("自选 沪深 指数 行业", String.join(" ", AppDriver.texts(tabs)));
        View edit = market.findViewById(R.id.left);

        tabs.getChildAt(3).performClick();
        AppDriver.idle(300);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(3, strip.getSelectedTabIndex());
        assertEquals(View.GONE, edit.getVisibility());

        // The pager is moved directly, so the strip can only follow by listening for page changes.
        pager.setCurrentItem(0);
        AppDriver.idle(300);
        assertEquals(0, strip.getSelectedTabIndex());
        assertTrue(tabs.getChildAt(0).isSelected() && !tabs.getChildAt(3).isSelected());
        assertEquals(View.VISIBLE, edit.getVisibility());
    }
}
