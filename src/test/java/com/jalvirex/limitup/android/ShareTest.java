/*
 * Robolectric tests of ShareSdkDialog, opened as an activity with type 0, 1, 3 and 4 extras, and
 * of the shares on RecommShareActivity. For each sheet they check how it builds its shareUrl,
 * either filled in asynchronously or fixed for type 4. They also check that a platform tap hides
 * the panel at once and finishes the sheet only after the looper runs, and that a touch finishes
 * it. The referral test follows the WeChat path: a loading view, a started WxShareResultActivity,
 * and the loading view hidden again on resume.
 */
package com.jalvirex.limitup.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.wxapi.WxShareResultActivity;

import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.widget.ShareSdkDialog;
import com.jalvirex.sidiinfo.lhb.R;

/** The share sheet in its four uses, and the referral page's shares. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * The Robolectric application is used as the context for every intent built here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppDriver.server();
        MyApplication.setCurrentUser(null);
        // The session key is cleared along with the user, so each test starts without one.
        MyApplication.sessionKey = null;
    }

    /**
     * These are the extras every sheet receives; callers add the ones their type needs.
     */
    private Intent sheet(int type) {
        return new Intent(app, ShareSdkDialog.class).putExtra("type", type).putExtra("title", "神牛日评")
                .putExtra("content", "今日关注南海银行").putExtra("infoId", "1037");
    }

    @Test
    public void shareSheetOpensForEachUseAndClosesAfterSharing() {
        // A type 0 sheet builds its link asynchronously, so the test waits for the trailing
        // "&ac=4" before checking the prefix.
        ShareSdkDialog product = AppDriver.launch(sheet(0).putExtra("pid", "2").putExtra("name", "早知道"));
        AppDriver.waitFor("the share link", () -> product.shareUrl.contains("&ac=4"), 5000);
        // The query carries b=1037, matching the infoId passed in, and a=2, matching the pid.
        assertTrue(product.shareUrl.startsWith("http://www.company.example:9000/app/share.share?a=2&b=1037&c=1&value="));

        ShareSdkDialog stock = AppDriver.launch(sheet(1).putExtra("imagePath", "/none.png").putExtra("code", "000512")
                .putExtra("name", "康泰医药").putExtra("now", "12.30").putExtra("uppercent", "1.2%"));
        // A type 1 sheet with an imagePath shows the image view.
        assertEquals(View.VISIBLE, stock.findViewById(R.id.iv).getVisibility());

        ShareSdkDialog review = AppDriver.launch(sheet(3).putExtra("source", 1));
        // Type 3 with source 1 ends in "&ac=4&s=1", and its prefix has no a parameter and c=-1.
        AppDriver.waitFor("the share link", () -> review.shareUrl.endsWith("&ac=4&s=1"), 5000);
        assertTrue(review.shareUrl.startsWith("http://www.company.example:9000/app/share.share?b=1037&c=-1&value="));

        ShareSdkDialog app4 = AppDriver.launch(sheet(4));
        // Type 4 sets a fixed link at once, so no wait is needed.
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.jalvirex.sidiinfo.sng", app4.shareUrl);

        // Sheet i is shared to platform i, so each of the four platforms is pressed once.
        int[] platforms = {R.id.qq, R.id.sina, R.id.wechat, R.id.qqzone};
        ShareSdkDialog[] sheets = {product, stock, review, app4};
        for (int i = 0; i < sheets.length; i++) {
            assertEquals(View.VISIBLE, sheets[i].findViewById(R.id.ll).getVisibility());
            sheets[i].findViewById(platforms[i]).performClick();
            // The panel hides at once, but the sheet finishes only after 300 ms of looper time.
            assertEquals(View.GONE, sheets[i].findViewById(R.id.ll).getVisibility());
            assertFalse(sheets[i].isFinishing());
            AppDriver.idle(300);
            assertTrue(sheets[i].isFinishing());
        }
    }

    @Test
    public void tapOutsideTheSheetClosesIt() {
        ShareSdkDialog sheet = AppDriver.launch(sheet(4));
        // A single ACTION_DOWN at (10,10) is enough; the sheet finishes within a second of looper
        // time.
        sheet.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        AppDriver.idle(1000);
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void referralSharesToQqAndWeiboAndWechatNeedsAuthorisation() throws Exception {
        ActivityController<RecommShareActivity> c = Robolectric.buildActivity(RecommShareActivity.class,
                new Intent(app, RecommShareActivity.class).putExtra("cUrl", "http://www.company.example")).setup();
        RecommShareActivity page = c.get();
        // shareUrl is read by reflection, since the test reads it from outside the activity.
        java.lang.reflect.Field url = RecommShareActivity.class.getDeclaredField("shareUrl");
        url.setAccessible(true);
        page.findViewById(R.id.qq).performClick();
        // Each platform appends the same query to cUrl and differs only in the from value.
        assertEquals("http://www.company.example?isWx=android&method=showAct2016View&from=android_qq",
                url.get(page));
        page.findViewById(R.id.sina).performClick();
        assertEquals("http://www.company.example?isWx=android&method=showAct2016View&from=android_wb", url.get(page));

        // WeChat first needs authorisation, so instead of a link the page shows its loading view
        // and starts WxShareResultActivity.
        page.findViewById(R.id.wechat).performClick();
        View loading = page.findViewById(R.id.loading_view);
        AppDriver.idle(100);
        assertEquals(View.VISIBLE, loading.getVisibility());
        Intent answer = AppDriver.nextStarted();
        assertEquals(WxShareResultActivity.class.getName(), answer.getComponent().getClassName());
        // The page is paused before the result screen opens, as it would be while covered by
        // another screen.
        c.pause();
        WxShareResultActivity wx = AppDriver.launch(answer);
        assertTrue(wx.isFinishing());
        // The result screen finishes at once and leaves wxCode null.
        assertNull(RecommShareActivity.wxCode);
        // On resume with no code, the loading view is hidden and no further screen is started.
        c.resume();
        AppDriver.idle(300);
        assertEquals(View.GONE, loading.getVisibility());
        assertNull(AppDriver.nextStarted());
    }
}
