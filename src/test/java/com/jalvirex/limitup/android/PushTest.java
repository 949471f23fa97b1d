/*
 * Feeds JSON push messages to the app's broadcast receivers as JPush and Baidu would, then checks
 * the notifications posted and where tapping them leads. deliver resolves the receiver from the
 * manifest, instantiates it by reflection and calls onReceive directly. jpush and baidu wrap a
 * JSON body in each service's intent, and open follows the chain of activities a notification
 * starts until the wanted screen is reached. setUp calls AppDriver.server() and clears the current
 * user before each test.
 */
package com.jalvirex.limitup.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.fragment.StockSelectFragment;
import com.jalvirex.limitup.android.widget.RemindDialog;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.common.PreferenceUtil;

/** Push messages as JPush and Baidu deliver them to the declared receivers, and the notifications they post. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppDriver.server();
        MyApplication.setCurrentUser(null);
    }

    /** Hands the intent to the receiver the manifest declares for it, as the platform would. */
    private void deliver(Intent intent) {
        List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one receiver must match, so the test fails if the manifest declares none or
        // several for this action.
        assertEquals(1, found.size());
        try {
            ((BroadcastReceiver) Class.forName(found.get(0).activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(app, intent);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void jpush(String json) {
        // The app's package name is added as a category, and the receiver's filter must list that
        // category for queryBroadcastReceivers to find it. Every JPush message here carries the
        // same message id, m16.
        deliver(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MSG_ID, "m16").putExtra(JPushInterface.EXTRA_MESSAGE, json));
    }

    private void baidu(String json) {
        deliver(new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string", json));
    }

    private List<Notification> posted() {
        // Robolectric's shadow notification manager keeps every notification posted so far.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Taps the notification showing the text: launches what it starts, then what that starts, up to the given screen. */
    private Activity open(String text, Class<?> until) {
        // Matches on the notification's text; get() fails if no notification shows it.
        Notification n = posted().stream().filter(p -> text.equals(p.extras.getString(Notification.EXTRA_TEXT)))
                .findFirst().get();
        // The content PendingIntent's saved intent is launched the way a tap would launch it.
        Activity a = AppDriver.launch(shadowOf(n.contentIntent).getSavedIntent());
        while (!until.isInstance(a)) {
            Intent next = null;
            // Each hop polls up to 60 times at 50 ms and drains every intent started in between.
            // It keeps the first one unless another targets the wanted screen, which then wins.
            for (int t = 0; t < 60 && next == null; t++) {
                AppDriver.idle(50);
                for (Intent i; (i = AppDriver.nextStarted()) != null; ) {
                    if (next == null || i.getComponent().getClassName().equals(until.getName())) {
                        next = i;
                    }
                }
            }
            a = AppDriver.launch(next);
        }
        return a;
    }

    @Test
    public void jpushLiveMessageShowsOnceAndOpensTheLiveRemind() {
        // The same message is delivered twice, and only one notification must result.
        String msg = "{\"pushtype\":\"2\",\"article_id\":\"16001\",\"content\":\"直播快讯十六\"}";
        jpush(msg);
        jpush(msg);
        assertEquals(1, posted().size());
        Activity remind = open("直播快讯十六", RemindDialog.class);
        assertTrue(AppDriver.texts(remind).contains("直播快讯十六"));
    }

    @Test
    public void jpushProductMessageOpensThatProductsTab() {
        // Push type 1 for product 2 takes the product's name as the notification title. Its tap
        // opens MainActivity on the stock tab with that product's page current.
        jpush("{\"pushtype\":\"1\",\"product_id\":\"2\",\"publish_date\":\"2024-06-03 08:00\",\"content\":\"今日早知道\"}");
        Notification n = posted().get(0);
        assertEquals("早知道", n.extras.getString(Notification.EXTRA_TITLE));
        MainActivity main = (MainActivity) open("今日早知道", MainActivity.class);
        // Lets MainActivity switch tabs and select the page before the pager is read.
        AppDriver.idle(500);
        assertTrue(main.currentFragment instanceof StockSelectFragment);
        ViewPager pager = (ViewPager) main.currentFragment.getView().findViewById(R.id.pager);
        assertEquals("早知道", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
    }

    @Test
    public void baiduReviewMessagesOpenTheReview() {
        // A type 3 push for product 33 opens the review article. For product 31 it opens a
        // reminder dialog instead and stores remind_new_31 as "1" in the guping_remind
        // preferences.
        baidu("{\"pushtype\":\"3\",\"product_id\":\"33\",\"article_id\":\"1037\",\"content\":\"日评来了\"}");
        Activity item = open("日评来了", GuPingItemActivity.class);
        AppDriver.waitFor("the review", () -> AppDriver.texts(item).contains("神牛日评：06-03后市关注南海银行"), 5000);
        assertTrue(AppDriver.texts(item).contains("神牛日评"));

        baidu("{\"pushtype\":\"3\",\"product_id\":\"31\",\"article_id\":\"1031\",\"content\":\"午评来了\"}");
        Activity remind = open("午评来了", RemindDialog.class);
        assertTrue(AppDriver.texts(remind).contains("午评来了"));
        assertEquals("1", PreferenceUtil.getString("guping_remind", "remind_new_31", app));
    }
}
