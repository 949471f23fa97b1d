/*
 * Drives the stock and index chart screens against a local market server. Each test opens a screen
 * with the code, market and name extras and waits for a price digit. It then taps tabs, title-bar
 * menu items, list rows and the chart itself, and checks the toasts, the intents started, the
 * server watch list and the opened screens. The helpers walk the view tree for chart views and
 * count each pager page's points, so a test can wait until every page has drawn its series before
 * touching it.
 */
package com.jalvirex.limitup.android.market;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.ListView;
import com.jalvirex.limitup.android.*;
import com.jalvirex.limitup.android.bean.InfoBean;
import com.jalvirex.limitup.android.widget.ShareSdkDialog;
import com.jalvirex.sidiinfo.lhb.R;
import com.talvivex.stockview.*;
import com.talvivex.stockview.chart.*;
import java.io.File;
import java.util.*;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import app.stock.StockOptionHelper;
import localserver.MarketRecords;

/** The stock and index charts a list row opens (code, market and name extras, as the lists send them). */
@RunWith(RobolectricTestRunner.class)
public class StockChartTest {

    @Before
    public void setUp() {
        Market.start();
    }

    /**
     * Blocks for up to 20 seconds until tv_now holds at least one digit, so callers can read the
     * quote fields at once; a placeholder with no digit keeps the wait going.
     */
    static Activity open(Class<?> screen, String code, String market, String name) {
        Activity chart = AppDriver.launch(Market.intent(screen).putExtra("code", code).putExtra("market", market)
                .putExtra("name", name));
        AppDriver.waitFor("quote", () -> Market.text(chart, R.id.tv_now).matches(".*\\d.*"), 20000);
        return chart;
    }

    /** The first chart view in a view tree. */
    static View chart(View v) {
        // The loop runs only for ViewGroups and checks children before the node itself, depth
        // first, returning the first chart found below.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = chart(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        // Reached when no descendant holds a chart, so the node itself is returned only if it is a
        // StockView or TimeKChartView, otherwise null.
        return v instanceof StockView || v instanceof TimeKChartView ? v : null;
    }

    /** Per page of the chart pager, the number of points its chart holds. */
    static List<Integer> pagePoints(Activity screen) {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        List<Integer> out = new ArrayList<>();
        // Counts the page views the pager holds as children, which are the pages it has created.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View chart = chart(pager.getChildAt(i));
            // Asks the chart which point index lies under its last pixel column and adds one: an
            // index of 59 gives 60 points. Callers treat a count of 0 as a page whose data has not
            // arrived yet.
            int x = chart.getWidth() - 1;
            out.add((chart instanceof StockView ? ((StockView) chart).indexAt(x) : ((TimeKChartView) chart).indexAt(x)) + 1);
        }
        return out;
    }

    /** Opens the title bar menu and taps its item. */
    static void menu(Activity screen, int item) {
        screen.findViewById(R.id.right_image).performClick();
        // The menu is a PopupWindow outside the activity's view tree, so Robolectric's record of
        // the application's latest popup is used to reach its list.
        ListView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv);
        // Clicks the row view the adapter builds for that position, so item is an adapter
        // position.
        items.getAdapter().getView(item, null, items).performClick();
        // Lets the click's follow-up run for 200 ms before the caller reads toasts or started
        // intents.
        AppDriver.idle(200);
    }

    /** Touches the chart shown and checks the big chart it opens. */
    static Intent touchChart(Activity screen, Class<?> big) {
        // Waits until no page reports 0 points, so the touch lands on drawn data.
        AppDriver.waitFor("chart points", () -> !pagePoints(screen).contains(0), 30000);
        View chart = chart(screen.findViewById(R.id.viewpager));
        long t = SystemClock.uptimeMillis();
        // A down and an up at (20, 20) only 50 ms apart form a tap, well short of a long press,
        // and the tap must start the big chart.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        Intent open = AppDriver.nextStarted();
        assertEquals(big.getName(), open.getComponent().getClassName());
        return open;
    }

    @Test
    public void stockChartShowsQuoteSeriesNewsNoticesAndReports() {
        Activity chart = open(NormalStockChartActivity.class, "600011", "SH", "华信银行");
        assertEquals("华信银行(600011)", Market.text(chart, R.id.title));
        // In order: current price, change, change percent, open and previous close; 27.08 − 28.61
        // = −1.53, and −1.53 / 28.61 ≈ −5.35%.
        assertEquals(List.of("27.08", "-1.53", "-5.35%", "28.78", "28.61"), List.of(Market.text(chart, R.id.tv_now),
                Market.text(chart, R.id.tv_zde), Market.text(chart, R.id.tv_zdf), Market.text(chart, R.id.tv_open),
                Market.text(chart, R.id.tv_yes)));
        AppDriver.waitFor("four chart pages", () -> !pagePoints(chart).contains(0), 30000);
        assertEquals(4, pagePoints(chart).size());
        // The month tab must move the pager to its last of the four pages, index 3.
        chart.findViewById(R.id.tv_month).performClick();
        assertEquals(3, ((ViewPager) chart.findViewById(R.id.viewpager)).getCurrentItem());

        ListView news = chart.findViewById(R.id.lv_news);
        AppDriver.waitFor("news", () -> Market.rows(news).size() > 0, 20000);
        // The first cell of the first row serves as the title and must reach the article screen
        // inside the InfoBean extra.
        String title = Market.rows(news).get(0).get(0);
        Market.tapRow(news, title);
        Intent article = AppDriver.nextStarted();
        assertEquals(ProductInfoItemActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(title, ((InfoBean) article.getSerializableExtra("bean")).getTitle());

        chart.findViewById(R.id.tv_notice).performClick();
        ListView notices = chart.findViewById(R.id.lv_notice);
        // The local server's data gives exactly two notices here and one report below.
        AppDriver.waitFor("notices", () -> Market.rows(notices).size() == 2, 20000);
        Market.tapRow(notices, "华信银行：股本结构公告");
        Activity notice = AppDriver.follow(1000);
        assertEquals("公告", Market.text(notice, R.id.title));
        AppDriver.waitFor("notice text", () -> Market.text(notice, R.id.content).contains("股本"), 20000);

        chart.findViewById(R.id.tv_yanbao).performClick();
        ListView reports = chart.findViewById(R.id.lv_yanbao);
        AppDriver.waitFor("reports", () -> Market.rows(reports).size() == 1, 20000);
        Market.tapRow(reports, "华信银行研究报告：估值分析");
        Activity report = AppDriver.follow(1000);
        AppDriver.waitFor("report text", () -> Market.text(report, R.id.content).contains("市盈率"), 20000);
    }

    @Test
    public void stockChartMenuAddsRemovesSharesSubscribesAndTouchOpensTheBigChart() {
        String user = Market.signUp("13900130031");
        Activity chart = open(NormalStockChartActivity.class, "600011", "SH", "华信银行");
        // Menu positions as used here: 1 adds to the watch list, 2 removes, 3 shares and 0 opens
        // AvaliableOrderActivity. The toast is checked at once, and the server record is polled
        // until it catches up.
        menu(chart, 1);
        assertEquals("添加自选成功", ShadowToast.getTextOfLatestToast());
        // The server keeps each entry as "MARKET:CODE".
        AppDriver.waitFor("added on the server", () -> MarketRecords.watchList(user).equals(List.of("SH:600011")), 20000);
        menu(chart, 2);
        assertEquals("删除自选成功", ShadowToast.getTextOfLatestToast());
        AppDriver.waitFor("removed on the server", () -> MarketRecords.watchList(user).isEmpty(), 20000);

        menu(chart, 3);
        Intent share = AppDriver.nextStarted();
        assertEquals(ShareSdkDialog.class.getName(), share.getComponent().getClassName());
        // The share intent carries type 1, the same change percent the quote shows, and a path to
        // a non-empty image file, which the launched dialog displays.
        assertEquals(1, share.getIntExtra("type", 0));
        assertEquals("-5.35%", share.getStringExtra("uppercent"));
        assertTrue(new File(share.getStringExtra("imagePath")).length() > 0);
        assertEquals(View.VISIBLE, AppDriver.launch(share).findViewById(R.id.iv).getVisibility());
        menu(chart, 0);
        assertEquals(AvaliableOrderActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());

        Intent big = touchChart(chart, BigStockChartActivity.class);
        // The big chart intent keeps the stock code extra.
        assertEquals("600011", big.getStringExtra("code"));
        Activity bigChart = AppDriver.launch(big);
        AppDriver.waitFor("big chart points", () -> !pagePoints(bigChart).contains(0), 30000);
    }

    @Test
    public void indexChartListsItsStocksSortedThreeWays() {
        Activity index = open(NormalStockIndexActivity.class, "000001", "SH", "上证指数");
        assertEquals("3127.32", Market.text(index, R.id.tv_now));
        menu(index, 1);
        assertEquals("添加自选成功", ShadowToast.getTextOfLatestToast());
        // For the index, the add is checked through StockOptionHelper on the device rather than on
        // the server.
        assertTrue(StockOptionHelper.isOptionStock("000001", "SH", index));
        // Each row pairs a sort tab with the list it fills. The index screen reuses the news,
        // notice and report list ids for its three sorted stock lists.
        int[][] tabs = {{R.id.tv_zdf_btn, R.id.lv_news}, {R.id.tv_hsl_btn, R.id.lv_notice}, {R.id.tv_zf_btn, R.id.lv_yanbao}};
        String[] firsts = {"长风汽车", "江城农商", "济安制药"};
        for (int i = 0; i < 3; i++) {
            index.findViewById(tabs[i][0]).performClick();
            ListView list = index.findViewById(tabs[i][1]);
            AppDriver.waitFor("sorted list", () -> Market.rows(list).size() == 10, 20000);
            List<List<String>> rows = Market.rows(list);
            assertEquals(firsts[i], rows.get(0).get(0));
            for (int r = 1; r < rows.size(); r++) {
                // Each row's percent must be no greater than the one above, so every list is
                // sorted in descending order of the value MarketRulesTest.percent reads from a
                // row.
                assertTrue(rows.toString(), MarketRulesTest.percent(rows.get(r - 1)) >= MarketRulesTest.percent(rows.get(r)));
            }
        }
        // A stock row in the third list must open that stock's chart with code 600733.
        Market.assertOpens(index.findViewById(R.id.lv_yanbao), "济安制药", NormalStockChartActivity.class, "code", "600733");
        touchChart(index, IndexBigStockChartActivity.class);
    }
}
