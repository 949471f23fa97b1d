/*
 * Launches the full-list screens that the market overview's "更多" links and grids open, passing the
 * type, name or code extras those links send, and checks the content against the local server's
 * market records. Each test starts from `Market.start`, so no user, watch list or cached prices
 * carry over. Lists are read through `Market.rows`, where row 0 is the header and the last row is
 * the "查看更多" footer, so the first stock is at index 1. `Market.shown` waits until a list holds the
 * wanted number of stock rows plus those two rows.
 */
package com.jalvirex.limitup.android.market;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import com.alibaba.fastjson.JSONObject;
import com.jalvirex.limitup.android.*;
import com.jalvirex.sidiinfo.lhb.R;
import com.talvivex.stockview.NormalStockChartActivity;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import localserver.MarketRecords;

/** The full lists the market overview's "更多" links and grids open (with the extras they send). */
@RunWith(RobolectricTestRunner.class)
public class MarketListsTest {

    @Before
    public void setUp() {
        Market.start();
    }

    @Test
    public void rankListsShowTheirRankingLoadMoreAndOpenTheChart() {
        // For types 1 to 4, each entry holds the expected title, then the first stock's name and
        // its percent, which are row texts 0 and 3.
        String[][] firsts = {{"涨幅榜", "鲜果时代", "9.4%"}, {"跌幅榜", "济安制药", "-7.31%"},
                {"换手率榜", "北辰汽车", "10.89%"}, {"振幅榜", "鲜果时代", "13.5%"}};
        for (int type = 1; type <= 4; type++) {
            Activity screen = AppDriver.launch(Market.intent(MarketCommonListActivity.class).putExtra("type", type));
            ListView list = Market.shown(screen, 10);
            assertEquals(firsts[type - 1][0], Market.text(screen, R.id.title));
            assertEquals(firsts[type - 1][1], Market.rows(list).get(1).get(0));
            assertEquals(firsts[type - 1][2], Market.rows(list).get(1).get(3));
        }
        Activity gainers = AppDriver.launch(Market.intent(MarketCommonListActivity.class).putExtra("type", 1));
        ListView list = Market.shown(gainers, 10);
        // Loading more takes the gainers list from 10 to 20 stock rows.
        Market.loadMore(list, 20);
        // `names` keeps only rows whose second text is a six-digit code, so index 8 is the ninth
        // stock.
        assertEquals("丰禾食品", Market.names(list).get(8));
        Market.assertOpens(list, "天宇通信", NormalStockChartActivity.class, "code", "600898");
    }

    @Test
    public void hotConceptsAndIndustriesOpenTheirStocks() {
        // Type 1 lists hot concepts and type 2 below lists industries; each row shows the name,
        // the change and the leading stock.
        ListView list = Market.shown(AppDriver.launch(Market.intent(HotCommomListActivity.class).putExtra("type", 1)), 4);
        assertEquals(List.of("创新药", "+2.04%", "瑞生生物"), Market.rows(list).get(1));
        Market.tapRow(list, "人工智能");
        // `follow` waits up to 1 s for the screen that the tap on a concept starts, which lists
        // that concept's five stocks.
        ListView stocks = Market.shown(AppDriver.follow(1000), 5);
        assertEquals(List.of("明德医疗", "华芯微电", "天宇通信", "驰远智驾", "光联科技"), Market.names(stocks));
        Market.assertOpens(stocks, "天宇通信", NormalStockChartActivity.class, "code", "600898");

        Activity industries = AppDriver.launch(Market.intent(HotCommomListActivity.class).putExtra("type", 2));
        ListView boards = Market.shown(industries, 5);
        assertEquals(List.of("食品饮料", "+3.81%", "鲜果时代"), Market.rows(boards).get(1));
        // The percent header's first tap lists the lowest change first.
        industries.findViewById(R.id.up_percent_tv).performClick();
        // The list does not reorder at once after the tap, so the test polls for up to 20 s until
        // the falling 银行 row comes first.
        AppDriver.waitFor("lowest first", () -> Market.rows(boards).get(1).equals(List.of("银行", "-5.62%", "东岳银行")), 20000);
        Market.tapRow(boards, "银行");
        Activity banks = AppDriver.follow(1000);
        assertEquals("银行", Market.text(banks, R.id.title));
        assertEquals(List.of("东岳银行", "华信银行", "江城农商", "南海银行"), Market.names(Market.shown(banks, 4)));
    }

    @Test
    public void industryListPullsNewMembersToTheTopAndLoadsNoRepeats() {
        // The screen is opened with the industry's name and board code as extras, and 银行 has four
        // members.
        ListView list = Market.shown(AppDriver.launch(Market.intent(MarketIndustryListActivity.class)
                .putExtra("name", "银行").putExtra("code", "BK0475")), 4);
        // A load-more here finds no further members and must keep the same four rows, with none
        // repeated.
        Market.loadMore(list, 4);
        JSONObject stock = MarketRecords.stock("600898");
        String industry = stock.getString("industry");
        try {
            // Putting 600898 into BK0475 on the server makes it a new member of the industry;
            // `finally` restores its original industry even if the wait fails.
            stock.put("industry", "BK0475");
            long t = SystemClock.uptimeMillis();
            // A DOWN at y 10 followed by moves to 200 and 400 drags the list downward, which makes
            // it fetch again.
            for (float[] move : new float[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200},
                    {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
                list.onTouchEvent(MotionEvent.obtain(t, t, (int) move[0], 100, move[1], 0));
            }
            AppDriver.waitFor("pulled row", () -> Market.names(list).size() == 5, 30000);
        } finally {
            stock.put("industry", industry);
        }
        // The pulled member appears at the top, ahead of the existing four, which are not
        // repeated.
        assertEquals(List.of("天宇通信", "东岳银行", "华信银行", "江城农商", "南海银行"), Market.names(list));
        Market.assertOpens(list, "东岳银行", NormalStockChartActivity.class, "code", "601022");
    }
}
