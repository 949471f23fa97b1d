/*
 * Signs up a user, sets the server's watch list, opens the main screen's market tab, and walks its
 * four pages: the watch list, the 沪深 overview, indices and industries. Rows are read with
 * `Market.rows`, and each tap is checked through the intent it starts using `Market.assertOpens`.
 * The other two tests change a stored price or the server's watch list while the tab is open, then
 * wait for the page to follow, either on its timer or after the refresh button. An emptied list
 * must show the add layout, which opens the stock search.
 */
package com.jalvirex.limitup.android.market;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.*;
import com.alibaba.fastjson.JSONObject;
import com.jalvirex.limitup.android.*;
import com.jalvirex.sidiinfo.lhb.R;
import com.talvivex.stockview.*;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import localserver.MarketRecords;

/** The market tab ("行情") and its four pages, reached from the main screen's bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class MarketTabTest {

    @Before
    public void setUp() {
        Market.start();
    }

    @Test
    public void pagesShowWatchListRanksIndicesAndIndustries() {
        Market.serverWatchList(Market.signUp("13900130001"), "SH:600733|SZ:000033|");
        MainActivity main = Market.marketTab().get();
        ListView watch = Market.watchList(main);
        // The watch page's list holds only stock rows, so two rows means both stocks have loaded.
        AppDriver.waitFor("watch list prices", () -> Market.rows(watch).size() == 2, 30000);
        assertEquals(List.of("济安制药", "600733", "38.15", "-7.31%"), Market.rows(watch).get(0));
        // When the watch list is not empty, the add layout is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.ll_iv_add_option).getVisibility());

        View hushen = Market.page(main, 1);
        AbsListView rise = hushen.findViewById(R.id.zf_lv);
        // The test waits for the amplitude list (`zhenf_lv`) to reach 10 rows before reading the
        // other overview lists.
        AppDriver.waitFor("overview", () -> Market.rows(hushen.findViewById(R.id.zhenf_lv)).size() == 10, 30000);
        assertEquals(List.of("鲜果时代", "300908", "17.58", "+9.4%"), Market.rows(rise).get(0));
        assertEquals("济安制药", Market.rows(hushen.findViewById(R.id.df_lv)).get(0).get(0));
        assertEquals(List.of("北辰汽车", "000618", "27.73", "10.89%"), Market.rows(hushen.findViewById(R.id.hs_lv)).get(0));
        assertEquals(List.of("鲜果时代", "300908", "17.58", "13.5%"), Market.rows(hushen.findViewById(R.id.zhenf_lv)).get(0));
        List<String> shown = AppDriver.texts(main);
        assertTrue(shown.toString(), shown.containsAll(List.of("上证指数", "3127.32", "创新药", "+2.04%", "食品饮料", "+3.81%")));
        Market.assertOpens(rise, "鲜果时代", NormalStockChartActivity.class, "code", "300908");
        Market.assertOpens(hushen.findViewById(R.id.hushen_gridview_other), "创业板指", NormalStockIndexActivity.class, "code", "399006");
        Market.assertOpens(hushen.findViewById(R.id.gv_hot_concept), "人工智能", MarketIndustryListActivity.class, "conceptId", "1001");
        Market.assertOpens(hushen.findViewById(R.id.gv_hot_indus), "汽车", MarketIndustryListActivity.class, "code", "BK0481");
        // The first four "more" links open `MarketCommonListActivity` with types 1 to 4, and the
        // fifth opens `HotCommomListActivity` with type 2.
        int[] more = {R.id.tv_zfb_more, R.id.tv_dfb_more, R.id.tv_hsl_more, R.id.tv_zhfu_more, R.id.tv_hot_indus_more};
        for (int i = 0; i < 5; i++) {
            hushen.findViewById(more[i]).performClick();
            Intent list = AppDriver.nextStarted();
            assertEquals(i < 4 ? i + 1 : 2, list.getIntExtra("type", 0));
            assertTrue(list.getComponent().getClassName().endsWith(i < 4 ? "MarketCommonListActivity" : "HotCommomListActivity"));
        }

        ListView indices = Market.page(main, 2).findViewById(R.id.lv);
        // The index page is counted through `names`, so all 11 rows carry six-digit codes.
        AppDriver.waitFor("indices", () -> Market.names(indices).size() == 11, 30000);
        assertEquals(List.of("中证500", "399905", "5520.45", "+0.79%"), Market.rows(indices).get(0));
        Market.assertOpens(indices, "上证50", NormalStockIndexActivity.class, "code", "000016");
        ListView industries = Market.page(main, 3).findViewById(R.id.lv);
        AppDriver.waitFor("industries", () -> Market.rows(industries).size() == 5, 30000);
        // Each industry row shows its leading stock's name and code, then the industry and its
        // change.
        assertEquals(List.of("东岳银行", "601022", "银行", "-5.62%"), Market.rows(industries).get(0));
        Market.assertOpens(industries, "汽车", MarketIndustryListActivity.class, "code", "BK0481");
    }

    @Test
    public void watchListFollowsPricesOnItsTimerAndTheServerOnRefresh() {
        String user = Market.signUp("13900130002");
        Market.serverWatchList(user, "SH:600733|");
        MainActivity main = Market.marketTab().get();
        ListView watch = Market.watchList(main);
        AppDriver.waitFor("watch list", () -> Market.names(watch).equals(List.of("济安制药")), 30000);
        // The stored price is changed in place with no tap, so only the watch list's timer can
        // bring in 40.66; `finally` puts the old price back.
        JSONObject stock = MarketRecords.stock("600733");
        double now = stock.getDoubleValue("now");
        try {
            stock.put("now", 40.66);
            AppDriver.waitFor("new price", () -> Market.rows(watch).get(0).contains("40.66"), 30000);
        } finally {
            stock.put("now", now);
        }
        // The server's list now has 000512 ahead of 600733, and the refresh tap below is what
        // loads it.
        Market.serverWatchList(user, "SZ:000512|SH:600733|");
        View refresh = main.findViewById(R.id.right_image);
        refresh.performClick();
        // While the refresh runs, the button's background is an `AnimationDrawable`; it is
        // replaced once the list arrives.
        assertTrue(refresh.getBackground() instanceof AnimationDrawable);
        AppDriver.waitFor("refreshed list", () -> Market.names(watch).equals(List.of("康泰医药", "济安制药")), 30000);
        assertFalse(refresh.getBackground() instanceof AnimationDrawable);
    }

    @Test
    public void watchListEmptiedElsewhereShowsTheAddLayoutWhichOpensSearch() {
        String user = Market.signUp("13900130003");
        Market.serverWatchList(user, "SH:600733|");
        MainActivity main = Market.marketTab().get();
        View add = Market.page(main, 0).findViewById(R.id.ll_iv_add_option);
        AppDriver.waitFor("watch list", () -> Market.names(Market.watchList(main)).size() == 1, 30000);
        assertEquals(View.GONE, add.getVisibility());
        // Replacing the list with an empty string empties it on the server.
        Market.send(23, "");
        main.findViewById(R.id.right_image).performClick();
        // After the refresh, the emptied list shows the add layout, whose `iv_add_option` opens
        // `MarketStockSearchActivity`.
        AppDriver.waitFor("add layout", () -> add.getVisibility() == View.VISIBLE, 30000);
        main.findViewById(R.id.iv_add_option).performClick();
        assertEquals(MarketStockSearchActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }
}
