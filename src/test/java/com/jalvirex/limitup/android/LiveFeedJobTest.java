package com.jalvirex.limitup.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalvirex.limitup.android.bean.LiveBean;
import com.jalvirex.limitup.android.widget.ShareSdkDialog;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.common.CacheUtils;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.ServerFixtures;
import localserver.LocalServer;

/** The live feed (LiveFragment, the default tab of MainActivity) against the local server. */
@RunWith(RobolectricTestRunner.class)
public class LiveFeedJobTest {

    private ListView list;

    @Before
    public void setUp() {
        JobSteps.reset();
    }

    /** The text of list position p (XListView header 0, banner 1, then the items). */
    private String row(int p) {
        View v = list.getAdapter().getView(p, null, list);
        return ((TextView) v.findViewById(R.id.title)).getText().toString();
    }

    private void drag(float dy) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i <= 4; i++) {
            list.onTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10, 10 + dy * i / 4, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
    }

    @Test
    public void feedLoadsRefreshesOpensAndShares() {
        LiveBean cached = new LiveBean();
        cached.setId("14001");
        cached.setContent("14缓存的直播");
        cached.setDate("2024-06-02");
        cached.setTime("2024-06-02 09:00:00");
        CacheUtils.save("live", "live", JSONObject.toJSONString(List.of(cached)),
                RuntimeEnvironment.getApplication());
        MainActivity main;
        // While the server is busy (its answers wait for this lock) the cached feed shows alone.
        synchronized (LocalServer.class) {
            main = AppDriver.launch(MainActivity.class);
            list = main.findViewById(R.id.lv);
            assertTrue(row(2).contains("14缓存的直播"));
        }
        AppDriver.waitFor("first page", () -> list.getAdapter().getCount() == 13, 20000);
        assertTrue(row(2).contains("【神牛周评：06-03后市关注清泉酒业】"));
        assertFalse(AppDriver.texts(main).toString().contains("14缓存的直播"));
        // The banner row holds the server's one banner.
        ViewPager banner = list.getAdapter().getView(1, null, list).findViewById(R.id.vp_user_guide);
        assertEquals(1, banner.getAdapter().getCount());

        // A row opens its own item, whose content the server then gives.
        String second = row(3);
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        Intent open = JobSteps.started(LiveItemActivity.class);
        LiveBean bean = (LiveBean) open.getSerializableExtra("bean");
        assertTrue(second.contains(bean.getContent()));
        LiveItemActivity item = (LiveItemActivity) AppDriver.launch(open);
        AppDriver.waitFor("item content", () -> ((TextView) item.findViewById(R.id.content)).getText()
                .toString().equals(bean.getContent()), 20000);

        // Tapping the text reports it read; the second tap greys it.
        View r = list.getAdapter().getView(3, null, list);
        TextView text = r.findViewById(R.id.title);
        int reads = ServerFixtures.reads(bean.getId());
        text.performClick();
        text.performClick();
        AppDriver.waitFor("read reported", () -> ServerFixtures.reads(bean.getId()) == reads + 2, 20000);
        assertEquals(0xff7d8892, text.getCurrentTextColor());

        // Share opens the share sheet with the item's text.
        r.findViewById(R.id.share_tv).performClick();
        Intent share = JobSteps.started(ShareSdkDialog.class);
        assertEquals(bean.getContent(), share.getStringExtra("content"));

        // Pull-up (the footer) loads older items below; pull-down and the timer bring newly
        // published ones on top.
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        ((ViewGroup) rows.getView(rows.getCount() - 1, null, list)).getChildAt(0).performClick();
        AppDriver.waitFor("older page", () -> list.getAdapter().getCount() == 23, 20000);
        // The title gives the date of the top row: the last item of 06-03, just above those of 05-31.
        list.setSelection(18);
        AppDriver.idle(200);
        TextView title = main.liveFragment.getView().findViewById(R.id.title);
        assertTrue(row(18).startsWith("09:00"));
        assertTrue(title.getText().toString().startsWith("2024-06-03"));
        list.setSelection(0);
        AppDriver.idle(200);
        JSONObject a = item("14002", "2024-06-04 09:00:00"), b = item("14003", "2024-06-04 09:30:00");
        try {
            ServerFixtures.publish("live", a, true);
            drag(400);
            assertEquals("正在加载...", ((TextView) ((ViewGroup) rows.getView(0, null, list))
                    .getChildAt(0)).getText().toString());
            AppDriver.waitFor("pulled item", () -> row(2).contains("14002快讯"), 20000);
            ServerFixtures.publish("live", b, true);
            // Back on the tab its timer restarts: the first tick comes 3 s later.
            main.findViewById(R.id.ll_select_stock).performClick();
            main.findViewById(R.id.ll_live).performClick();
            AppDriver.waitFor("timer item", () -> row(2).contains("14003快讯"), 40000);
            assertTrue(row(3).contains("14002快讯"));
            assertEquals(25, list.getAdapter().getCount());
        } finally {
            ServerFixtures.publish("live", a, false);
            ServerFixtures.publish("live", b, false);
        }
    }

    private static JSONObject item(String id, String time) {
        JSONObject o = new JSONObject();
        o.put("article_id", id);
        o.put("title", "");
        o.put("content", id + "快讯");
        o.put("publish_date", time);
        o.put("flag", "1");
        o.put("product_type", 0);
        o.put("recommend", 0);
        o.put("datasource", "财经快讯");
        return o;
    }
}
