package com.telbemex.framework.module.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalvirex.limitup.android.AppDriver;
import com.jalvirex.limitup.android.MarketIndustryListActivity;
import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.sidiinfo.lhb.R;
import com.talvivex.stockview.NormalStockChartActivity;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** XListView's header row offsets the positions; its pull and footer reach IXListViewListener. */
@RunWith(RobolectricTestRunner.class)
public class XListViewRulesTest {

    @Test
    public void headerOffsetsPositionsAndPullsReachTheScreen() {
        AppDriver.server();
        MyApplication.serverUrl = LocalServer.HQ_URL;
        MarketIndustryListActivity screen = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(),
                MarketIndustryListActivity.class).putExtra("name", "食品饮料").putExtra("code", "BK0438"));
        XListView list = screen.findViewById(R.id.lv);
        AppDriver.waitFor("the industry's six stocks", () -> list.getCount() == 8 && list.getChildCount() > 3, 10000);

        // list position 3 is the third stock: tapping it opens that stock's chart
        String tapped = ((TextView) list.getChildAt(3).findViewById(R.id.name)).getText().toString();
        list.performItemClick(list.getChildAt(3), 3, 3);
        Intent chart = AppDriver.nextStarted();
        assertEquals(NormalStockChartActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals(tapped, chart.getStringExtra("name"));

        // pulling the header down past its height refreshes: the screen merges page 1 and stops it
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 60; y <= 300; y += 60) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 300, 0));
        assertEquals("正在加载...", hint(list.header));
        AppDriver.waitFor("the refresh to end", () -> "下拉刷新".equals(hint(list.header)), 10000);
        assertEquals(8, list.getCount());

        // tapping the footer loads more: the screen asks for page 2 and stops the footer
        list.footer.getChildAt(0).performClick();
        assertEquals("正在加载...", hint(list.footer));
        AppDriver.waitFor("the load-more to end", () -> "查看更多".equals(hint(list.footer)), 10000);
    }

    private static String hint(View row) {
        return AppDriver.texts(row).get(0);
    }
}
