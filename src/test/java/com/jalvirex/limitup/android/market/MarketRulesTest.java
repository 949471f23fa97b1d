/*
 * Checks the rules the market jobs rest on, each test starting from `Market.start`. `rankRows`
 * opens a rank list, loads further pages, and returns only the stock rows. One test sends
 * PriceListRequest add, remove and replace actions for a newly signed-up user and compares them
 * with `MarketRecords`. Another uses `StockOptionHelper`'s local list with no user, and the last
 * drags rows in `MyOptionStockEditActivity` through `Market.drag`, where the drop position and
 * checked rows decide whether the order changes.
 */
package com.jalvirex.limitup.android.market;

import static org.junit.Assert.*;

import android.content.Context;
import android.widget.ListView;
import com.jalvirex.limitup.android.*;
import com.jalvirex.limitup.android.bean.PriceInfo;
import com.jalvirex.sidiinfo.lhb.R;
import java.util.*;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import app.stock.StockOptionHelper;
import localserver.MarketRecords;

/** The rules the market jobs rest on: rank pages, the watch list's add/remove/replace, the editor's drop order. */
@RunWith(RobolectricTestRunner.class)
public class MarketRulesTest {

    @Before
    public void setUp() {
        Market.start();
    }

    /**
     * The percent is the fourth text in a row; for example, "-7.31%" parses to -7.31.
     */
    static double percent(List<String> row) {
        return Double.parseDouble(row.get(3).replace("%", ""));
    }

    static List<List<String>> rankRows(int type, int pages) {
        ListView list = Market.shown(AppDriver.launch(Market.intent(MarketCommonListActivity.class).putExtra("type", type)), 10);
        for (int page = 2; page <= pages; page++) {
            // Each page adds ten rows, but the count is capped at 24. Page 3 waits for 24 rows
            // rather than 30, and page 4 must leave the count at 24.
            Market.loadMore(list, Math.min(page * 10, 24));
        }
        List<List<String>> rows = Market.rows(list);
        // This drops the header row and the footer row, so index 0 is the first stock.
        return rows.subList(1, rows.size() - 1);
    }

    @Test
    public void rankPagesContinueTheRankingWithoutRepeatsUntilTheEnd() {
        // Losers over four pages must have unique codes and percents that never decrease, 24
        // stocks in all, with 鲜果时代 last.
        List<List<String>> rows = rankRows(2, 4);
        HashSet<String> codes = new HashSet<>();
        for (int i = 0; i < rows.size(); i++) {
            assertTrue(rows.toString(), codes.add(rows.get(i).get(1)));
            assertTrue(rows.toString(), i == 0 || percent(rows.get(i - 1)) <= percent(rows.get(i)));
        }
        assertEquals(24, codes.size());
        assertEquals("鲜果时代", rows.get(23).get(0));
        // Type 4 over two pages must run from the highest percent down.
        rows = rankRows(4, 2);
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(rows.toString(), percent(rows.get(i - 1)) >= percent(rows.get(i)));
        }
    }

    @Test
    public void serverWatchListAddsRemovesAndReplacesAsTheScreensAsk() {
        String user = Market.signUp("13900130041");
        // Adding accepts a single code or a pipe-separated list. A code already held is not added
        // again, and new codes go in front of existing ones.
        assertEquals(true, Market.send(21, "SH:600733"));
        assertEquals(true, Market.send(21, "SZ:000033|SH:600733|"));
        assertEquals(List.of("SZ:000033", "SH:600733"), MarketRecords.watchList(user));
        // Removing SZ:000512, which is not in the list, leaves only SZ:000033.
        Market.send(22, "SH:600733|SZ:000512|");
        assertEquals(List.of("SZ:000033"), MarketRecords.watchList(user));
        // Replace sets exactly the given codes, in the given order.
        Market.send(23, "SH:601239|SZ:000033|SZ:000512|");
        assertEquals(List.of("SH:601239", "SZ:000033", "SZ:000512"), MarketRecords.watchList(user));
        // Adding the code 999999 returns false, and the list stays at three.
        assertEquals(false, Market.send(21, "SH:999999|"));
        assertEquals(3, MarketRecords.watchList(user).size());
    }

    @Test
    public void localWatchListWithoutLoginPutsNewestFirstTogglesOffAndSurvivesRestart() {
        Context app = RuntimeEnvironment.getApplication();
        // Toggling returns true when it adds a stock and false when it removes one; removing a
        // stock that is not there returns false.
        assertTrue(StockOptionHelper.toggleOptionStock(Market.stock("SH", "600733", "济安制药"), null, app));
        assertTrue(StockOptionHelper.toggleOptionStock(Market.stock("SZ", "000033", "南海银行"), null, app));
        assertTrue(StockOptionHelper.toggleOptionStock(Market.stock("SZ", "000512", "康泰医药"), null, app));
        assertFalse(StockOptionHelper.toggleOptionStock(Market.stock("SZ", "000033", "南海银行"), null, app));
        assertFalse(StockOptionHelper.removeOptionStock(Market.stock("SZ", "000033", "南海银行"), null, app));
        // `Market.start` clears the cached lists, so the list read next is the stored one, newest
        // first: 000512 ahead of 600733.
        Market.start();
        assertEquals("SZ:000512|SH:600733|", StockOptionHelper.loadOptionStockList(null, app));
        assertTrue(StockOptionHelper.removeOptionStock(Market.stock("SH", "600733", "济安制药"), null, app));
        assertFalse(StockOptionHelper.isOptionStock("600733", "SH", app));
        // the same code in the other market is another stock
        assertTrue(StockOptionHelper.toggleOptionStock(Market.stock("SH", "000512", "沪000512"), null, app));
        assertTrue(StockOptionHelper.isOptionStock("000512", "SH", app));
    }

    @Test
    public void editorDropsRowsWhereTheyAreLetGoButNotWhileRowsAreChecked() {
        ArrayList<PriceInfo> stocks = new ArrayList<>(List.of(Market.stock("SH", "600733", "济安制药"),
                Market.stock("SZ", "000033", "南海银行"), Market.stock("SZ", "000512", "康泰医药")));
        // The editor receives the three stocks as its "list" extra, in this order.
        ListView rows = AppDriver.launch(Market.intent(MyOptionStockEditActivity.class).putExtra("list", stocks))
                .findViewById(R.id.sort_listview_List);
        List<String> start = List.of("济安制药", "南海银行", "康泰医药");
        // Dropping row 0 at x 1 over row 2 moves it to the end.
        Market.drag(rows, 0, 2, 1);
        assertEquals(List.of("南海银行", "康泰医药", "济安制药"), Market.names(rows));
        Market.drag(rows, 2, 0, 1);
        // Dropping a row on itself changes nothing, so the two drags before this restore the
        // starting order.
        Market.drag(rows, 1, 1, 1);
        assertEquals(start, Market.names(rows));
        // The same drag let go at the list's full width leaves the order unchanged.
        Market.drag(rows, 0, 2, rows.getWidth());
        assertEquals(start, Market.names(rows));

        // While row 2 is checked, the drag and the top button on row 1 both leave the order
        // unchanged.
        rows.getChildAt(2).findViewById(R.id.check).performClick();
        Market.drag(rows, 0, 2, 1);
        rows.getChildAt(1).findViewById(R.id.top).performClick();
        assertEquals(start, Market.names(rows));
        // Unchecking row 2 allows drags again: row 0 dropped on row 1 swaps the first two rows.
        rows.getChildAt(2).findViewById(R.id.check).performClick();
        Market.drag(rows, 0, 1, 1);
        assertEquals(List.of("南海银行", "济安制药", "康泰医药"), Market.names(rows));
    }
}
