/*
 * Checks the drag-to-reorder behaviour of the watch-list editor. The test opens the editor with
 * four Shanghai stocks and drags the first row onto the third. It then checks a row and drags
 * again, which must leave the order unchanged. drag feeds the list a press, a wait past the
 * long-press timeout, one move and a release, and codes reads the resulting order back through the
 * adapter.
 */
package com.telbemex.framework.module.ui.listview;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.jalvirex.limitup.android.AppDriver;
import com.jalvirex.limitup.android.MyOptionStockEditActivity;
import com.jalvirex.limitup.android.bean.PriceInfo;
import com.jalvirex.sidiinfo.lhb.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A long-pressed row of the watch-list editor is dropped where the finger is lifted. */
@RunWith(RobolectricTestRunner.class)
public class DragSortListViewTest {

    @Test
    public void dropMovesTheLiftedRowToTheRowItIsReleasedOn() {
        ArrayList<PriceInfo> stocks = new ArrayList<>();
        for (String code : new String[] {"600011", "600012", "600013", "600014"}) {
            PriceInfo stock = new PriceInfo();
            stock.setMarket("SH");
            stock.setCode(code);
            stock.setName("S" + code);
            stocks.add(stock);
        }
        MyOptionStockEditActivity edit = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(),
                MyOptionStockEditActivity.class).putExtra("list", stocks));
        DragSortListView list = edit.findViewById(R.id.sort_listview_List);
        // Lets the launched activity lay out its rows, because drag measures them through
        // getChildAt and getTop.
        AppDriver.idle(200);

        drag(list, 0, 2);
        // Row 0 (600011) is lifted and dropped on row 2, so it is removed and reinserted at index
        // 2: 600012, 600013, 600011, 600014.
        assertEquals(List.of("600012", "600013", "600011", "600014"), codes(list));

        // with a stock checked for removal the rows do not move
        list.getChildAt(1).findViewById(R.id.check).performClick();
        drag(list, 0, 3);
        // The expected order is the one left by the first drag; child 1 is the checked row,
        // 600013.
        assertEquals(List.of("600012", "600013", "600011", "600014"), codes(list));
    }

    /** Long-presses the row at from, moves onto the row at to and lifts the finger there. */
    private static void drag(DragSortListView list, int from, int to) {
        // All three events share this x, so the drag is purely vertical.
        float x = list.getWidth() / 4f;
        float y0 = middle(list.getChildAt(from)), y1 = middle(list.getChildAt(to));
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        // Waiting past the long-press timeout (plus a margin) makes the list see a long press,
        // which is what starts a drag; a quicker release would be a plain tap.
        AppDriver.idle(ViewConfiguration.getLongPressTimeout() + 300);
        // The events share down time t and have increasing event times; a single move jumps
        // straight onto the target row.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, x, y1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y1, 0));
        // Lets the drop finish before the caller reads the order.
        AppDriver.idle(200);
    }

    private static float middle(View row) {
        // getTop is relative to the list, so this y is in the same coordinates that
        // dispatchDraw-level touch events on the list use.
        return row.getTop() + row.getHeight() / 2f;
    }

    private static List<String> codes(DragSortListView list) {
        List<String> codes = new ArrayList<>();
        // Reads the order from the adapter, so rows not currently on screen count as well.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            codes.add(((PriceInfo) list.getItemAtPosition(i)).getCode());
        }
        return codes;
    }
}
