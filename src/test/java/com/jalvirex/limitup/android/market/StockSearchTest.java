/*
 * Drives stock search opened from the market tab's search icon. The search screen shows a code
 * keyboard in a window of its own; a preset key or letter keys fill the query. The result rows and
 * their add icons are then checked against the server watch list and against the tab. The main
 * activity controller is paused while search is on top and resumed after the back button, as the
 * lifecycle would do.
 */
package com.jalvirex.limitup.android.market;

import static org.junit.Assert.*;

import android.app.Activity;
import android.inputmethodservice.*;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;
import com.jalvirex.limitup.android.*;
import com.jalvirex.sidiinfo.lhb.R;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import localserver.MarketRecords;

/** Stock search from the market tab's search icon, with its own code keyboard. */
@RunWith(RobolectricTestRunner.class)
public class StockSearchTest {

    @Before
    public void setUp() {
        Market.start();
    }

    static Activity openSearch(ActivityController<MainActivity> main) {
        main.get().findViewById(R.id.right_image_2).performClick();
        // Pausing the main screen mirrors the search screen covering it; follow then hands back
        // the screen the click started.
        main.pause();
        return AppDriver.follow(1000);
    }

    /** The keyboard window the screen puts over itself. */
    static View keyboard(Activity search) {
        // The keyboard is added through the window manager, not the activity's content, so the
        // shadow window manager's view list is searched for the one holding btn_600; get() throws
        // if no such window is shown.
        ShadowWindowManagerImpl wm = Shadow.extract(search.getSystemService(WindowManager.class));
        return wm.getViews().stream().filter(v -> v.findViewById(R.id.btn_600) != null).findFirst().get();
    }

    /** Taps the keyboard key with this label. */
    static void key(KeyboardView keys, String label) {
        // Matches by label text; String.valueOf turns a null label into "null", so keys without a
        // label never match a real one.
        Keyboard.Key key = keys.getKeyboard().getKeys().stream().filter(k -> label.equals(String.valueOf(k.label)))
                .findFirst().get();
        long t = SystemClock.uptimeMillis();
        // Touches the key's centre: a key at x 0 with width 80 is touched at x 40.
        float x = key.x + key.width / 2f, y = key.y + key.height / 2f;
        keys.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        keys.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.idle(100);
    }

    static List<String> results(ListView list, int count) {
        // Waits for exactly count rows before reading, since fewer rows mean the reply has not
        // arrived yet.
        AppDriver.waitFor(count + " results", () -> Market.rows(list).size() == count, 20000);
        return Market.names(list);
    }

    @Test
    public void codeKeyListsTheCodesStartingSoAndTheAddIconKeepsOneOnTheWatchList() {
        String user = Market.signUp("13900130011");
        ActivityController<MainActivity> main = Market.marketTab();
        Activity search = openSearch(main);
        // The 600 key must list only codes starting with 600, five of them here.
        keyboard(search).findViewById(R.id.btn_600).performClick();
        ListView list = search.findViewById(R.id.lv);
        assertEquals(List.of("华信银行", "济安制药", "天宇通信", "清泉酒业", "五谷粮油"), results(list, 5));
        for (List<String> row : Market.rows(list)) {
            assertTrue(row.toString(), row.get(1).startsWith("600"));
        }
        // Row 1 is 济安制药, whose add icon must put SH:600733 on the server list.
        list.getAdapter().getView(1, null, list).findViewById(R.id.add_option).performClick();
        assertEquals("添加自选成功", ShadowToast.getTextOfLatestToast());
        AppDriver.waitFor("server watch list", () -> MarketRecords.watchList(user).equals(List.of("SH:600733")), 20000);
        search.findViewById(R.id.left_image).performClick();
        main.resume();
        ListView shown = Market.watchList(main.get());
        AppDriver.waitFor("watch list", () -> Market.names(shown).equals(List.of("济安制药")), 30000);

        // After a fresh start and login, the tab must still show that single stock.
        Market.start();
        Market.login("13900130011");
        ListView watch = Market.watchList(Market.marketTab().get());
        AppDriver.waitFor("watch list after restart", () -> Market.names(watch).equals(List.of("济安制药")), 30000);
    }

    @Test
    public void pinyinKeysFindTheStockAnUnknownCodeNothingAndTheIconTakesItOff() {
        String user = Market.signUp("13900130012");
        // Seeding the server list with 600733 makes the icon on its result row remove the stock
        // instead of adding it.
        Market.serverWatchList(user, "SH:600733|");
        Market.start();
        Market.login("13900130012");
        Activity search = openSearch(Market.marketTab());
        KeyboardView keys = keyboard(search).findViewById(R.id.keyboard_view);
        // ABC switches to letter keys; j and a then type "ja", which must match exactly one stock.
        key(keys, "ABC");
        key(keys, "j");
        key(keys, "a");
        EditText input = search.findViewById(R.id.sesrch_edittext);
        assertEquals("ja", input.getText().toString());
        ListView list = search.findViewById(R.id.lv);
        assertEquals(List.of("济安制药"), results(list, 1));
        list.getAdapter().getView(0, null, list).findViewById(R.id.add_option).performClick();
        assertEquals("删除自选成功", ShadowToast.getTextOfLatestToast());
        AppDriver.waitFor("server watch list", () -> MarketRecords.watchList(user).isEmpty(), 20000);

        input.setText("999999");
        // The progress view going GONE marks the reply to the unknown code, after which the list
        // must be empty.
        AppDriver.waitFor("reply", () -> search.findViewById(R.id.sesrch_pro).getVisibility() == View.GONE, 20000);
        assertEquals(0, Market.rows(list).size());
    }
}
