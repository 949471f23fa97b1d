/*
 * Exercises the product tabs inside MainActivity's stock tab against server fixtures. The tests
 * cover which picks open freely, which open the buy dialog, how a payment unlocks today's picks,
 * the watch star, past picks and reordering the tabs. openTabs launches MainActivity, switches to
 * the stock tab and stores its StockSelectFragment in tabs; page, shows and tabStrip read that
 * field, so each test must call openTabs first. Pages are found by fragment type among the tab
 * fragment's children, and JobSteps.started hands back the intent a tap asked for, which a test
 * may launch to go on.
 */
package com.jalvirex.limitup.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalvirex.limitup.android.bean.PriceInfo;
import com.jalvirex.limitup.android.fragment.DrakHorseFragment;
import com.jalvirex.limitup.android.fragment.DuoKongBaoFragment;
import com.jalvirex.limitup.android.fragment.EarlyKnowFragment;
import com.jalvirex.limitup.android.fragment.MoneyInfoFragment;
import com.jalvirex.limitup.android.fragment.StockSelectFragment;
import com.jalvirex.limitup.android.widget.PayDialog;
import com.jalvirex.sidiinfo.lhb.R;
import com.talvivex.stockview.NormalStockChartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.ServerFixtures;

/** The product tabs of the stock tab (StockSelectFragment in MainActivity) for users who bought product 2 or none. */
@RunWith(RobolectricTestRunner.class)
public class ProductTabsJobTest {

    /**
     * Also the key for ServerFixtures.watchList, so the watch checks read this signed-in user's
     * list.
     */
    private static final String USER = "14900140001";
    /**
     * Null until openTabs sets it.
     */
    private StockSelectFragment tabs;

    @Before
    public void setUp() {
        JobSteps.reset();
    }

    /**
     * Returns the first child fragment of the given type; if no such page exists, it fails with an
     * AssertionError naming the class.
     */
    private Fragment page(Class<?> cls) {
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(cls.getSimpleName());
    }

    private String shows(Class<?> cls) {
        return AppDriver.texts(page(cls).getView()).toString();
    }

    /**
     * The indicator's first child holds one view per tab in display order, so child i is tab i.
     */
    private ViewGroup tabStrip() {
        return (ViewGroup) ((ViewGroup) tabs.getView().findViewById(R.id.indicator)).getChildAt(0);
    }

    /** Taps row p of the page's visible list of picks; returns the row. */
    private static View tapPick(Fragment page, int listId, int p) {
        // Row p is built from the adapter and clicked with p as both position and id, which fires
        // the list's item listener without needing laid-out rows.
        ListView list = page.getView().findViewById(listId);
        View row = list.getAdapter().getView(p, null, list);
        list.performItemClick(row, p, p);
        return row;
    }

    private MainActivity openTabs() {
        MainActivity main = AppDriver.launch(MainActivity.class);
        main.findViewById(R.id.ll_select_stock).performClick();
        // Gives the switch to the stock tab time to attach its fragment before it is looked up.
        AppDriver.idle(300);
        tabs = (StockSelectFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StockSelectFragment).findFirst().get();
        return main;
    }

    @Test
    public void todayPicksStayLockedUntilTheOrderIsPaid() {
        JobSteps.login("14900140002");
        openTabs();
        tabStrip().getChildAt(1).performClick();
        AppDriver.idle(300);
        page(EarlyKnowFragment.class).getView().findViewById(R.id.tv_today_yes).performClick();
        AppDriver.waitFor("locked picks", () -> shows(EarlyKnowFragment.class).contains("神牛股专享, 000***"), 20000);
        assertTrue(shows(EarlyKnowFragment.class).contains("关注000***、000***、002***"));
        // The regex has .* on both sides, so it checks that the whole text contains neither the
        // code nor the name.
        assertTrue(!shows(EarlyKnowFragment.class).matches(".*(000512|康泰医药).*"));
        assertTrue(!pastPicks().contains("康泰医药"));
        assertTrue(!newsOf000512().contains("早知道 06-03"));

        // The payment is written straight into the fixtures, not made through the pay screens; the
        // refresh button then makes the page load again.
        ServerFixtures.paid("14900140002", "2");
        tabs.getView().findViewById(R.id.main_stock_fresh).performClick();
        AppDriver.waitFor("open picks", () -> shows(EarlyKnowFragment.class).contains("康泰医药, 000512"), 20000);
        assertTrue(pastPicks().contains("康泰医药"));
        assertTrue(newsOf000512().contains("早知道 06-03解读：康泰医药等3只个股"));
    }

    /** The texts of the shown product's 历史 screen once 05-31's picks (捷动电池) show. */
    private String pastPicks() {
        // Each call taps the right button and launches a new history screen. It waits for an older
        // pick's name before reading, so the absence or presence of today's pick is judged on a
        // loaded list.
        tabs.getView().findViewById(R.id.right).performClick();
        Activity past = AppDriver.launch(JobSteps.started(HistoryOutStandingActivity.class));
        AppDriver.waitFor("past picks", () -> AppDriver.texts(past).toString().contains("捷动电池"), 20000);
        return AppDriver.texts(past).toString();
    }

    /** The rows of 康泰医药's news list on its chart screen, once loaded. */
    private static String newsOf000512() {
        // Launched directly with the code, market and name extras that a pick's tap supplies.
        Activity chart = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), NormalStockChartActivity.class)
                .putExtra("code", "000512").putExtra("market", "SZ").putExtra("name", "康泰医药"));
        ListView news = chart.findViewById(R.id.lv_news);
        AppDriver.waitFor("news", () -> news.getAdapter() != null && news.getAdapter().getCount() > 0, 20000);
        StringBuilder rows = new StringBuilder();
        // Each row is built through the adapter and its texts appended, so rows off screen are
        // counted too.
        for (int i = 0; i < news.getAdapter().getCount(); i++) {
            rows.append(AppDriver.texts(news.getAdapter().getView(i, null, news)));
        }
        return rows.toString();
    }

    @Test
    public void picksPerProductLockedOnesOpenTheBuyDialog() {
        JobSteps.login(USER, "2");
        openTabs();
        assertEquals("[黑马股, 早知道, 时报财富资讯, 中证快报, 中证投资参考]", AppDriver.texts(tabStrip()).toString());

        // Dark horse (not bought): yesterday's picks are free, today's open the buy dialog.
        AppDriver.waitFor("dark horse yesterday", () -> shows(DrakHorseFragment.class).contains("黑马股 2024-05-31"), 20000);
        assertTrue(shows(DrakHorseFragment.class).contains("综合, +2.74%, 上证, +1.49%, 创业板, +1.25%"));
        Fragment dark = page(DrakHorseFragment.class);
        tapPick(dark, R.id.yes_lv, 0);
        assertEquals("600898", ((PriceInfo) JobSteps.started(NormalStockChartActivity.class)
                .getSerializableExtra("bean")).getCode());
        // tv_today_yes switches the page from yesterday's list, yes_lv, to today's, lv, so the
        // next tap uses lv.
        dark.getView().findViewById(R.id.tv_today_yes).performClick();
        AppDriver.waitFor("dark horse today", () -> shows(DrakHorseFragment.class).contains("黑马股 2024-06-03"), 20000);
        tapPick(dark, R.id.lv, 0);
        Intent buy = JobSteps.started(PayDialog.class);
        assertEquals(1, buy.getIntExtra("pid", 0));
        assertTrue(AppDriver.texts(AppDriver.launch(buy)).toString().contains("黑马股"));

        // Early know (bought): today's picks open their chart; the star adds and removes a watch.
        tabStrip().getChildAt(1).performClick();
        AppDriver.waitFor("early know today", () -> shows(EarlyKnowFragment.class).contains("早知道 2024-06-03"), 20000);
        Fragment early = page(EarlyKnowFragment.class);
        View row = tapPick(early, R.id.lv, 0);
        assertEquals("000512", ((PriceInfo) JobSteps.started(NormalStockChartActivity.class)
                .getSerializableExtra("bean")).getCode());
        // The star toggles a watch on the server; the fixture list gains the stock in MARKET:CODE
        // form.
        row.findViewById(R.id.add_option).performClick();
        AppDriver.waitFor("watched", () -> ServerFixtures.watchList(USER).contains("SZ:000512"), 20000);
        // A row recycled from the watched stock for one not watched shows the add icon again.
        ListView picks = early.getView().findViewById(R.id.lv);
        View recycled = picks.getAdapter().getView(1, picks.getAdapter().getView(0, null, picks), picks);
        // getCreatedFromResId reports which drawable resource the background was inflated from,
        // here the add icon.
        assertEquals(R.drawable.ic_add, shadowOf(recycled.findViewById(R.id.add_option_iv).getBackground()).getCreatedFromResId());
        // Tapping the same star a second time removes the watch, leaving the fixture list empty.
        row.findViewById(R.id.add_option).performClick();
        AppDriver.waitFor("unwatched", () -> ServerFixtures.watchList(USER).isEmpty(), 20000);
        early.getView().findViewById(R.id.tv_yestoday).performClick();
        AppDriver.waitFor("early know yesterday", () -> shows(EarlyKnowFragment.class).contains("早知道 2024-05-31"), 20000);

        // The right button shows this product's past picks, and returns.
        tabs.getView().findViewById(R.id.right).performClick();
        Intent history = JobSteps.started(HistoryOutStandingActivity.class);
        // The history screen is opened for the product shown, pid 2.
        assertEquals(2, history.getIntExtra("pid", 0));
        Activity past = AppDriver.launch(history);
        AppDriver.waitFor("past picks", () -> AppDriver.texts(past).toString().contains("康泰医药"), 20000);
        past.onBackPressed();
        assertTrue(past.isFinishing());

        // Another product not bought: today's picks are locked there too.
        tabStrip().getChildAt(2).performClick();
        AppDriver.waitFor("info yesterday", () -> shows(MoneyInfoFragment.class).contains("资讯 2024-05-31"), 20000);
        Fragment info = page(MoneyInfoFragment.class);
        info.getView().findViewById(R.id.tv_today_yes).performClick();
        AppDriver.waitFor("info today", () -> shows(MoneyInfoFragment.class).contains("资讯 2024-06-03"), 20000);
        tapPick(info, R.id.lv, 0);
        assertEquals(21, JobSteps.started(PayDialog.class).getIntExtra("pid", 0));
    }

    /** A finger's tap: down and up at the view's centre, dispatched to its window. */
    private static void tap(Activity a, View v) {
        // Sends real touch events rather than performClick, so the grid's own touch handling runs.
        // Both events share down time t, the up is stamped 80 ms later, and x and y are the window
        // position of v's centre.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The add button reorders the tabs: a tap takes early know out, duo kong bao comes in at the end. */
    @Test
    public void tapsInAllProductsRemoveAndAddTabs() {
        // No user signs in here, so the default tab set applies.
        MainActivity main = openTabs();
        tabs.getView().findViewById(R.id.ll_add).performClick();
        Intent sortIntent = JobSteps.started(SortAllProductActivity.class);
        SortAllProductActivity sort = (SortAllProductActivity) AppDriver.launch(sortIntent);
        // Tiles are found by tag. After the tap, tag "2" must sit only in the not-added grid, and
        // tag "22" is then clicked there to add it.
        tap(sort, sort.hasAddGrid.findViewWithTag("2"));
        AppDriver.idle(300);
        assertTrue(sort.unaddGrid.findViewWithTag("2") != null && sort.hasAddGrid.findViewWithTag("2") == null);
        sort.unaddGrid.findViewWithTag("22").performClick();
        // Back ends the sort screen with a result. Robolectric does not route that result to
        // MainActivity by itself, so receiveResult hands the sort screen's code and intent back to
        // the caller.
        sort.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        shadowOf(main).receiveResult(sortIntent, shadowOf(sort).getResultCode(), shadowOf(sort).getResultIntent());
        AppDriver.idle(300);
        // Early know is gone and the added tab is fifth, at index 4.
        assertEquals("[黑马股, 时报财富资讯, 中证快报, 中证投资参考, 时报多空宝]", AppDriver.texts(tabStrip()).toString());
        tabStrip().getChildAt(4).performClick();
        AppDriver.waitFor("duo kong bao", () -> shows(DuoKongBaoFragment.class).contains("多空宝 2024-05-31"), 20000);
        assertTrue(shows(DuoKongBaoFragment.class).contains("空头组合"));
        // Its yesterday rows show each stock's low and the change from open to that low.
        assertTrue(shows(DuoKongBaoFragment.class).contains("济安制药, 600733, 38.15, -6.17%"));
    }
}
