/*
 * Runs the stock review path end to end against the local server's article fixtures, logged in
 * through JobSteps. It publishes eight reviews of type 33 and holds back a ninth. It then walks
 * the Me tab's red dot, the type grid's new mark, the type's list with paging and pull-to-refresh,
 * and an opened article with its font toggle and share sheet. Published articles stay on the
 * shared server, so the finally block withdraws all nine even when an assertion fails.
 */
package com.jalvirex.limitup.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvirex.limitup.android.widget.ShareSdkDialog;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.common.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.ServerFixtures;

/** Stock reviews: Me → GuPingActivity2 (types) → GuPingListActivity (a type's list) → GuPingItemActivity. */
@RunWith(RobolectricTestRunner.class)
public class StockReviewsJobTest {

    @Before
    public void setUp() {
        // Clears state left by earlier tests, then logs in with this test's own number.
        JobSteps.reset();
        JobSteps.login("14900140004");
    }

    /**
     * Builds one type 33 article. Its id is "14" followed by n, so n=3 gives "143", and its title
     * and content end in n.
     */
    private static JSONObject review(int n, String date) {
        JSONObject o = new JSONObject();
        o.put("article_id", "14" + n);
        o.put("type", "33");
        o.put("product_id", "33");
        o.put("dayinfo_id", "");
        o.put("title", "14神牛日评" + n);
        o.put("content", "14日评正文" + n);
        o.put("publish_date", date);
        o.put("stocks", new JSONArray());
        o.put("click_time", 0);
        return o;
    }

    /**
     * Inflates a row through the adapter with no recycled view, so any position can be read even
     * if it is off screen.
     */
    private static String title(ListView list, int p) {
        return ((TextView) list.getAdapter().getView(p, null, list).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void typesListRefreshMoreAndArticle() {
        // A review push left the red dot and the "new" mark of type 33.
        PreferenceUtil.putString("guping_remind", "remind", "1", RuntimeEnvironment.getApplication());
        // The new mark is kept per type, under a key ending in the type id 33.
        PreferenceUtil.putString("guping_remind", "remind_new_33", "1", RuntimeEnvironment.getApplication());
        List<JSONObject> added = new ArrayList<>();
        // n from 1 to 8 gives days 11 to 18 of the same month, all older than the server's own
        // reviews, so they sort below them.
        for (int n = 1; n <= 8; n++) {
            added.add(review(n, "2024-05-1" + n + " 20:00:00"));
        }
        // Published only later, so the pull-to-refresh has something new to bring in.
        JSONObject newer = review(9, "2024-06-04 20:00:00");
        // The true flag publishes; the false flag in the finally block withdraws.
        added.forEach(a -> ServerFixtures.publish("articles", a, true));
        try {
            MainActivity main = AppDriver.launch(MainActivity.class);
            main.findViewById(R.id.ll_me).performClick();
            AppDriver.idle(300);
            View dot = main.findViewById(R.id.guping_remind_iv);
            assertEquals(View.VISIBLE, dot.getVisibility());
            main.findViewById(R.id.guping).performClick();
            assertEquals(View.GONE, dot.getVisibility());
            // Tapping the entry both hides the dot and writes "0" to the stored remind flag.
            assertEquals("0", PreferenceUtil.getString("guping_remind", "remind", main));

            // JobSteps.started returns the intent the app started, which is then launched by hand.
            Activity types = AppDriver.launch(JobSteps.started(GuPingActivity2.class));
            AppDriver.waitFor("types", () -> AppDriver.texts(types).toString()
                    .contains("每日午评, 每日收评, 神牛日评, 神牛周评, 牛股推荐"), 20000);
            GridView grid = types.findViewById(R.id.guping_type_gv);
            // Grid child 2 is the third type in the order the texts are checked.
            View daily = grid.getChildAt(2);
            assertEquals(View.VISIBLE, daily.findViewById(R.id.gp_new_iv).getVisibility());
            // Opening the type clears its new mark.
            grid.performItemClick(daily, 2, 2);
            assertEquals(View.GONE, daily.findViewById(R.id.gp_new_iv).getVisibility());

            Activity reviews = AppDriver.launch(JobSteps.started(GuPingListActivity.class));
            ListView list = reviews.findViewById(R.id.lv);
            HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
            // The count of 12 includes the pull header at position 0 and the More row at the end,
            // so ten reviews sit at positions 1 to 10.
            AppDriver.waitFor("first page", () -> rows.getCount() == 12, 20000);
            // The newest review comes from the server's own data, not from this test.
            assertEquals("神牛日评：06-03后市关注南海银行", title(list, 1));
            // More: the eleventh, oldest review.
            ((ViewGroup) rows.getView(rows.getCount() - 1, null, list)).getChildAt(0).performClick();
            // One more review brings the count to 13, and the eleventh review now sits at position
            // 11.
            AppDriver.waitFor("more", () -> rows.getCount() == 13, 20000);
            assertEquals("14神牛日评1", title(list, 11));
            // Refresh: a review published meanwhile comes on top.
            ServerFixtures.publish("articles", newer, true);
            // All events share the down time t, so the list reads them as one gesture: a 390 px
            // drag downward, then release.
            long t = SystemClock.uptimeMillis();
            list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            list.onTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE, 10, 200, 0));
            list.onTouchEvent(MotionEvent.obtain(t, t + 2, MotionEvent.ACTION_MOVE, 10, 400, 0));
            list.onTouchEvent(MotionEvent.obtain(t, t + 3, MotionEvent.ACTION_UP, 10, 400, 0));
            AppDriver.waitFor("refreshed", () -> rows.getCount() == 14, 20000);
            // With the refresh, the review published meanwhile is now at position 1, ahead of the
            // others.
            assertEquals("14神牛日评9", title(list, 1));

            // The pull header row opens nothing; the article: its text, the font-size toggle and share.
            list.performItemClick(rows.getView(0, null, list), 0, 0);
            // After the refresh, position 2 holds the server review that was earlier at position
            // 1, whose id is 1037.
            list.performItemClick(rows.getView(2, null, list), 2, 2);
            Intent open = JobSteps.started(GuPingItemActivity.class);
            assertEquals("1037", open.getStringExtra("id"));
            Activity article = AppDriver.launch(open);
            TextView content = article.findViewById(R.id.content);
            // The content loads asynchronously, so the test waits for its opening text before
            // measuring the font size.
            AppDriver.waitFor("article", () -> content.getText().toString().startsWith("神牛日评 2024-06-03"), 20000);
            float size = content.getTextSize();
            article.findViewById(R.id.right_image).performClick();
            // The first tap enlarges the text by about 5 px, and the second restores it; the 0.5
            // tolerance covers rounding.
            assertEquals(size + 5, content.getTextSize(), 0.5);
            article.findViewById(R.id.right_image).performClick();
            assertEquals(size, content.getTextSize(), 0.5);
            article.findViewById(R.id.share_iv).performClick();
            Intent share = JobSteps.started(ShareSdkDialog.class);
            // The share sheet receives the article's id and its text as the content.
            assertEquals("1037", share.getStringExtra("infoId"));
            assertTrue(share.getStringExtra("content").startsWith("神牛日评 2024-06-03"));
        } finally {
            // This runs even when an assertion fails, so no test article is left published for
            // later tests.
            added.forEach(a -> ServerFixtures.publish("articles", a, false));
            ServerFixtures.publish("articles", newer, false);
        }
    }
}
