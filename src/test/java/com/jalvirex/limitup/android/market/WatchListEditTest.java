/*
 * Seeds the server watch list with four stocks and opens the edit screen from the market tab's
 * left button. The test drags a row, moves one to the top and removes a checked row. It then
 * checks the order saved on back in three places: the "optionStockList" cache entry, the server
 * and the tab. The rows are read by name after each step, so every step's effect on order is
 * checked on its own.
 */
package com.jalvirex.limitup.android.market;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ListView;
import com.jalvirex.limitup.android.*;
import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.sidiinfo.lhb.R;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import localserver.MarketRecords;

/** Editing the watch list from the market tab's "编辑" button. */
@RunWith(RobolectricTestRunner.class)
public class WatchListEditTest {

    @Before
    public void setUp() {
        Market.start();
    }

    @Test
    public void dragMoveToTopAndRemoveAreSavedOnBackAndShownOnTheWatchList() {
        String user = Market.signUp("13900130021");
        // Each entry is "MARKET:CODE" followed by "|", the same form the cache entry must hold
        // after back.
        Market.serverWatchList(user, "SH:600733|SZ:000033|SZ:000512|SH:601239|");
        ActivityController<MainActivity> main = Market.marketTab();
        ListView watch = Market.watchList(main.get());
        AppDriver.waitFor("watch list", () -> Market.names(watch).size() == 4, 30000);
        main.get().findViewById(R.id.left).performClick();
        main.pause();
        Activity edit = AppDriver.follow(1000);
        ListView list = edit.findViewById(R.id.sort_listview_List);
        assertEquals(List.of("济安制药", "南海银行", "康泰医药", "长风汽车"), Market.names(list));

        // Dragging position 3 to position 1 puts 长风汽车 second and shifts the rows between down by
        // one.
        Market.drag(list, 3, 1, 1);
        assertEquals(List.of("济安制药", "长风汽车", "南海银行", "康泰医药"), Market.names(list));
        // Row 2 is now 南海银行; its top button moves it to the first place.
        list.getChildAt(2).findViewById(R.id.top).performClick();
        assertEquals(List.of("南海银行", "济安制药", "长风汽车", "康泰医药"), Market.names(list));
        AppDriver.idle(100);
        list.getChildAt(1).findViewById(R.id.check).performClick();
        // Only the checked row, 济安制药, is removed. The server drops to three entries before back is
        // pressed.
        edit.findViewById(R.id.tv_remove_all).performClick();
        assertEquals(List.of("南海银行", "长风汽车", "康泰医药"), Market.names(list));
        AppDriver.waitFor("removed on the server", () -> MarketRecords.watchList(user).size() == 3, 20000);

        // Back must finish the screen and store the new order.
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(edit.isFinishing());
        assertEquals("SZ:000033|SH:601239|SZ:000512|", MyApplication.getCache("optionStockList"));
        AppDriver.waitFor("order on the server",
                () -> MarketRecords.watchList(user).equals(List.of("SZ:000033", "SH:601239", "SZ:000512")), 20000);
        main.resume();
        AppDriver.waitFor("new order shown", () -> Market.names(watch).equals(List.of("南海银行", "长风汽车", "康泰医药")), 30000);
    }
}
