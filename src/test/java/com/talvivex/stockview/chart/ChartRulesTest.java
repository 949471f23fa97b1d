/*
 * Checks the chart screens against the local quote server. The day, week and month pages must each
 * hold exactly the rows the server returns for that period, still after a pause and resume. On the
 * big chart, a long press and a drag must show the open, high and low of the point under the
 * finger. Each test first points the app at the server and clears StockParamStore. The helpers
 * read the server's rows over HTTP and flatten both those rows and the drawn SingleStockInfo
 * points into strings, so the two compare field by field.
 */
package com.talvivex.stockview.chart;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.jalvirex.limitup.android.AppDriver;
import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.sidiinfo.lhb.R;
import com.talvivex.stockview.BigStockChartActivity;
import com.talvivex.stockview.NormalStockChartActivity;
import com.talvivex.stockview.chart.bean.SingleStockInfo;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.stock.chart.KChartFragment;
import app.stock.chart.MonthKLineFragment;
import app.stock.chart.StockKLineFragment;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** StockRequestTask's rows become points, each period keeps its own, a touch finds its point. */
@RunWith(RobolectricTestRunner.class)
public class ChartRulesTest {

    /**
     * The same intent serves both tests, one stock on the SH market.
     */
    private final Intent open = new Intent(RuntimeEnvironment.getApplication(), NormalStockChartActivity.class)
            .putExtra("code", "600011").putExtra("market", "SH").putExtra("name", "华信银行");

    @Before
    public void reset() {
        AppDriver.server();
        MyApplication.serverUrl = LocalServer.HQ_URL;
        // Cleared so nothing StockParamStore kept in an earlier test carries over.
        StockParamStore.clear();
    }

    /** Day, week and month pages draw the quote service's rows, column by column, and keep them across a pause. */
    @Test
    public void periodPagesDrawTheirOwnSeriesAndKeepThemApart() throws Exception {
        ActivityController<NormalStockChartActivity> screen = Robolectric.buildActivity(NormalStockChartActivity.class, open).setup();
        // Clicking each tab in turn makes all three period pages exist before any is read.
        for (int tab : new int[] {R.id.tv_day, R.id.tv_week, R.id.tv_month}) {
            screen.get().findViewById(tab).performClick();
            AppDriver.idle(200);
        }
        String[] types = {"day", "week", "month"};
        Class<?>[] pages = {StockKLineFragment.class, KChartFragment.class, MonthKLineFragment.class};
        for (int i = 0; i < 3; i++) {
            StockView view = chartOf(screen.get(), pages[i]);
            AppDriver.waitFor(types[i] + " points", () -> view.size() > 0, 10000);
            assertEquals(served(types[i]), drawn(view));
        }
        // After a pause and resume, each page must still match its own period's rows and not
        // another's.
        screen.pause().resume();
        AppDriver.idle(200);
        for (int i = 0; i < 3; i++) {
            assertEquals(served(types[i]), drawn(chartOf(screen.get(), pages[i])));
        }
    }

    /** A tap opens the big chart on the same period; a long press there shows the point under the finger. */
    @Test
    public void touchShowsThePointUnderTheFinger() throws Exception {
        NormalStockChartActivity normal = AppDriver.launch(open);
        normal.findViewById(R.id.tv_day).performClick();
        StockView small = chartOf(normal, StockKLineFragment.class);
        AppDriver.waitFor("day points", () -> small.size() > 0, 10000);
        // The quote has loaded once tv_now no longer reads "--".
        AppDriver.waitFor("the quote", () -> !"--".equals(text(normal, R.id.tv_now)), 10000);
        // A down and an up at x 100 with no delay form a tap, which must open the big chart.
        touch(small, 100, MotionEvent.ACTION_DOWN, 0);
        touch(small, 100, MotionEvent.ACTION_UP, 0);
        BigStockChartActivity big = (BigStockChartActivity) AppDriver.follow(5000);
        StockView view = chartOf(big, StockKLineFragment.class);
        AppDriver.waitFor("big day points", () -> view.size() > 0 && view.getWidth() > 0, 10000);
        AppDriver.idle(300);
        JSONArray rows = series("day");
        // Splits the width into at least 60 slots, one per point: a width of 600 with 60 rows
        // gives 10 px slots, so 10.5 slots is x 105, the middle of point 10.
        float slot = view.getWidth() / (float) Math.max(60, rows.size());

        touch(view, slot * 10.5f, MotionEvent.ACTION_DOWN, 0);
        // Holding past the long-press timeout, plus 200 ms, lets the long press fire before the
        // header is read.
        AppDriver.idle(ViewConfiguration.getLongPressTimeout() + 200);
        assertEquals(header(rows.getJSONArray(10)), header(big));
        // A move 900 ms after the down drags to the middle of slot 41, and the header must follow
        // to row 41.
        touch(view, slot * 41.5f, MotionEvent.ACTION_MOVE, 900);
        assertEquals(header(rows.getJSONArray(41)), header(big));
    }

    /**
     * Returns the stock_view of the first support fragment of the given class, or fails with
     * AssertionError when the activity holds none.
     */
    private static StockView chartOf(FragmentActivity screen, Class<?> page) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView().findViewById(R.id.stock_view);
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    private static void touch(StockView view, float x, int action, long after) {
        long t = SystemClock.uptimeMillis();
        // Touches a third of the way down the view, so only x picks the point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + after, action, x, view.getHeight() / 3f, 0));
    }

    /** The quote service's own rows for the stock, as the test reads them. */
    private static JSONArray series(String type) throws Exception {
        // Asks the server for the same 60-point series the screen requests, for one period type.
        URL url = new URL(LocalServer.HQ_URL + "?funcno=20020&version=1&stock_code=600011&market=SH&count=60&type=" + type);
        try (InputStream in = url.openStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("results");
        }
    }

    private static List<String> served(String type) throws Exception {
        List<String> out = new ArrayList<>();
        for (Object o : series(type)) {
            JSONArray r = (JSONArray) o;
            // Columns 0 to 7 line up with drawn's getters: date, open, high, low, now, deal count,
            // average price and previous close. Both sides print numbers through Java's string
            // conversion, so equal values give equal strings.
            out.add(r.getString(0) + " " + r.getDoubleValue(1) + " " + r.getDoubleValue(2) + " " + r.getDoubleValue(3) + " "
                    + r.getDoubleValue(4) + " " + r.getLongValue(5) + " " + r.getDoubleValue(6) + " " + r.getDoubleValue(7));
        }
        return out;
    }

    private static List<String> drawn(StockView view) {
        List<String> out = new ArrayList<>();
        for (Object o : view.stockList) {
            SingleStockInfo p = (SingleStockInfo) o;
            out.add(p.getDate() + " " + p.getOpen() + " " + p.getHigh() + " " + p.getLow() + " " + p.getNow() + " "
                    + p.getDealCount() + " " + p.getAvgPrice() + " " + p.getPreClose());
        }
        return out;
    }

    /** Open, high and low of a served row, and as the big chart's header shows them. */
    private static String header(JSONArray row) {
        // Built with Double.toString, so a price of 28.5 gives "28.5"; the header fields must
        // print the same form for the comparison to pass.
        return row.getDoubleValue(1) + " " + row.getDoubleValue(2) + " " + row.getDoubleValue(3);
    }

    private static String header(Activity big) {
        return text(big, R.id.tv_open_price) + " " + text(big, R.id.tv_high_price) + " " + text(big, R.id.tv_low_price);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
