/*
 * Opens screens that nothing in the current flow starts, each straight from an intent, and checks
 * that each shows its expected text. The helper `open` builds the intent from alternating
 * key/value extras, launches it through `AppDriver`, and polls for up to five seconds until a text
 * on the screen starts with the given prefix. `setUp` calls `AppDriver.server()` and resets the
 * application's static user, cached order and flags before every run. The single test also checks
 * the intents that three screens start next (GuPing, the item dialog and product sorting), and the
 * tab order that the sort screen saves.
 */
package com.jalvirex.limitup.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.widget.ItemDialog;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.common.PreferenceUtil;

/** The screens nothing in the current flow starts, opened by intent with the extras their code reads. */
@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppDriver.server();
        // The signed-in user and the cached "order" entry are static, so each run clears them
        // first; screens then open as they would for a visitor.
        MyApplication.setCurrentUser(null);
        MyApplication.putCache("order", null);
        // A login or payment in an earlier test leaves these set; SelectStockActivity's onResume would
        // then rebuild its tabs on tab 0 and drop the pid it was opened with.
        MyApplication.initialized = MyApplication.debuggable = MyApplication.updateChecked = false;
    }

    /** Opens the screen with the extras and waits until it shows a text starting with the given one. */
    private Activity open(Class<?> screen, String shows, Object... extras) {
        Intent intent = new Intent(app, screen);
        // Extras come in key/value pairs, so the index steps by two, and the array must have an
        // even length.
        for (int i = 0; i < extras.length; i += 2) {
            // Only Integer and String values are handled. For example, "pid", 2 becomes an int
            // extra that the screen can read with `getIntExtra`, while any other type fails the
            // String cast.
            if (extras[i + 1] instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        Activity a = AppDriver.launch(intent);
        // The first argument names what is awaited, including the screen's class, and the wait is
        // limited to 5000 ms.
        AppDriver.waitFor(shows + " on " + screen.getSimpleName(),
                () -> AppDriver.texts(a).stream().anyMatch(t -> t.startsWith(shows)), 5000);
        return a;
    }

    @Test
    public void eachScreenOpensAndShowsItsContent() {
        // Opened with pid 2, the screen must land on the tab whose title is 早知道 and not on tab 0.
        Activity select = open(SelectStockActivity.class, "早知道 2024-", "pid", 2);
        ViewPager pager = select.findViewById(R.id.pager);
        assertEquals("早知道", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        open(MarketActivity.class, "上证指数");
        open(LiveActivity.class, "神牛日评：");
        open(FindActivity.class, "发现");
        open(MineActivity.class, "检查更新");
        // Clicking the 午评 row starts another screen, and `nextStarted` hands back that intent,
        // whose "type" extra must be "31".
        open(GuPingActivity.class, "午评").findViewById(R.id.ll_gp_wu).performClick();
        assertEquals("31", AppDriver.nextStarted().getStringExtra("type"));
        open(LoginActivity4V3.class, "16900000002", "login_id", "16900000002");
        // The item dialog for pid 2 passes to `OrderActivity` with payType 0 when its
        // `btn_alipay_pay` button is clicked.
        open(ItemDialog.class, "早知道", "pid", 2).findViewById(R.id.btn_alipay_pay).performClick();
        Intent order = AppDriver.nextStarted();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(0, order.getIntExtra("payType", -1));

        // The tab order SelectStockActivity saved: the first tab stays, the rest can be dragged.
        List<Integer> before = com.alibaba.fastjson.JSON.parseArray(PreferenceUtil.getString("productSrotXml", "product", app), Integer.class);
        Activity sort = open(SortProductActivity.class, "产品排序");
        ListView list = sort.findViewById(R.id.sort_listview_List);
        // The sort list leaves out the first saved tab, so it holds one row fewer than the saved
        // array; five saved ids give four rows.
        assertEquals(before.size() - 1, list.getAdapter().getCount());
        // A long press on row 0 starts the drag, and the UP event at y 100000, far below every
        // row, drops it after the last row.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 100000, 0));
        // Back ends the screen with result code 101, and the new order is read back from the
        // preferences afterwards.
        sort.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(101, shadowOf(sort).getResultCode());
        List<Integer> after = com.alibaba.fastjson.JSON.parseArray(PreferenceUtil.getString("productSrotXml", "product", app), Integer.class);
        // The expected order moves the first draggable id to the end, so [a, b, c, d] becomes [a,
        // c, d, b].
        before.add(before.remove(1));
        assertEquals(before, after);
    }
}
