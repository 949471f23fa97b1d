package com.jalvirex.limitup.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.UserBean;
import com.jalvirex.limitup.android.fragment.MineFragment;
import com.jalvirex.limitup.android.push.PushNotificationHelper;
import com.jalvirex.limitup.android.widget.ShareSdkDialog;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.common.PreferenceUtil;

/** The Me tab, the settings screen it opens and the web pages settings opens. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppDriver.server();
        signIn();
    }

    /** A signed-in user, as login leaves it (the Me tab is reached only with one). */
    static void signIn() {
        UserBean user = new UserBean();
        user.setLoginId("16900000001");
        user.setUserId("16001");
        user.setUserName("股友十六");
        MyApplication.setCurrentUser(user);
    }

    /** Opens the Me tab from the main screen's bottom bar. */
    static MineFragment meTab() {
        MainActivity main = AppDriver.launch(MainActivity.class);
        main.findViewById(R.id.ll_me).performClick();
        AppDriver.idle(200);
        while (AppDriver.nextStarted() != null) {
        }
        return (MineFragment) main.currentFragment;
    }

    private static String click(MineFragment me, int id) {
        me.getView().findViewById(id).performClick();
        Intent next = AppDriver.nextStarted();
        return next.getComponent().getShortClassName().replace("com.jalvirex.limitup.android.", "");
    }

    @Test
    public void meTabShowsTheUserAndOpensItsEntries() {
        MineFragment me = meTab();
        assertTrue(AppDriver.texts(me.getActivity()).contains("股友十六"));
        assertTrue(AppDriver.texts(me.getActivity()).contains("V4.1"));
        assertEquals("UserInfoActivity", click(me, R.id.iv_ic_user));
        assertEquals("MyOrderActivity", click(me, R.id.my_order));
        assertEquals("FeedBackActivity", click(me, R.id.feed_back));
        assertEquals("SettingActivity", click(me, R.id.setting));
        assertEquals("GuPingActivity2", click(me, R.id.guping));
        me.getView().findViewById(R.id.share).performClick();
        Intent share = AppDriver.nextStarted();
        assertEquals(ShareSdkDialog.class.getName(), share.getComponent().getClassName());
        assertEquals(4, share.getIntExtra("type", 0));
    }

    @Test
    public void withoutUserTheEntriesAskForLoginAndTheLoginShowsTheName() {
        MineFragment me = meTab();
        UserBean user = MyApplication.getCurrentUser();
        MyApplication.setCurrentUser(null);
        for (int id : new int[] {R.id.iv_ic_user, R.id.my_order, R.id.feed_back}) {
            assertEquals("LoginActivity", click(me, id));
        }
        me.getView().findViewById(R.id.login).performClick();
        Intent login = shadowOf(me.getActivity()).peekNextStartedActivityForResult().intent;
        MyApplication.setCurrentUser(user);
        shadowOf(me.getActivity()).receiveResult(login, 101, null);
        assertTrue(AppDriver.texts(me.getActivity()).contains("股友十六"));
        assertFalse(me.getView().findViewById(R.id.login).isClickable());
    }

    @Test
    public void settingsOpenThePagesAndTheirSpinnerGoesOnLoad() {
        SettingActivity settings = AppDriver.launch(SettingActivity.class);
        settings.findViewById(R.id.company_desc).performClick();
        WebViewActivity page = AppDriver.launch(AppDriver.nextStarted());
        assertTrue(AppDriver.texts(page).contains("公司简介"));
        WebView web = page.findViewById(R.id.webview);
        assertEquals("http://203.0.113.10:6001/company_desc.html", shadowOf(web).getLastLoadedUrl());
        View spinner = page.findViewById(R.id.loading_view);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        AppDriver.idle(100);
        assertEquals(View.GONE, spinner.getVisibility());

        settings.findViewById(R.id.product_desc).performClick();
        assertEquals("http://203.0.113.10:6001/product_desc.html", AppDriver.nextStarted().getStringExtra("url"));
        settings.findViewById(R.id.rl_pwd_motify).performClick();
        assertEquals(InfoUpdateActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        settings.findViewById(R.id.dark_horse_type_rl).performClick();
        assertEquals(TypeOfDarkHorseActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }

    @Test
    public void doNotDisturbStopsPushNotifications() {
        SettingActivity settings = AppDriver.launch(SettingActivity.class);
        settings.findViewById(R.id.dont_wait).performClick();
        assertEquals("0", PreferenceUtil.getString("setting", "interupt", app));
        PushNotificationHelper.handlePush(app, "{\"pushtype\":\"2\",\"article_id\":\"16101\",\"content\":\"a\"}");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
        settings.findViewById(R.id.dont_wait).performClick();
        assertEquals("1", PreferenceUtil.getString("setting", "interupt", app));
        PushNotificationHelper.handlePush(app, "{\"pushtype\":\"2\",\"article_id\":\"16102\",\"content\":\"b\"}");
        assertEquals(1, shadowOf(nm).size());
    }

    @Test
    public void logOutForgetsThePasswordAndTheUser() {
        PreferenceUtil.putString("login", "i", "16900000001", app);
        PreferenceUtil.putString("login", "p", "secret", app);
        SettingActivity settings = AppDriver.launch(SettingActivity.class);
        settings.findViewById(R.id.exit).performClick();
        assertNull(MyApplication.getCurrentUser());
        assertEquals("16900000001", PreferenceUtil.getString("login", "i", app));
        assertEquals("", PreferenceUtil.getString("login", "p", app));
        assertTrue(settings.isFinishing());
    }
}
