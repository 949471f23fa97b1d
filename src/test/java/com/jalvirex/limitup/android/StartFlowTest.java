package com.jalvirex.limitup.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.UserBean;
import com.jalvirex.limitup.android.fragment.LiveFragment;
import com.jalvirex.limitup.android.fragment.MineFragment;
import com.jalvirex.limitup.android.fragment.StockSelectFragment;
import com.jalvirex.limitup.android.widget.RemindDialog;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.common.AndroidUtils;
import com.telbemex.framework.common.PasswordUtils;
import com.telbemex.framework.common.PreferenceUtil;

import app.stock.AppUtils;

/** The start from the launcher (splash, guide, home with its tabs) and the push-opened start. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @Before
    public void setUp() {
        AppDriver.server();
        MyApplication.setCurrentUser(null);
    }

    /**
     * First run: the splash shows its 3 s and moves on to the guide; a tap on its last page opens home
     * with the live feed from the server. Me without a user opens the login; back twice exits.
     */
    @Test
    public void firstStartGoesThroughGuideToHome() {
        SplashActivity splash = AppDriver.launch(SplashActivity.class);
        AppDriver.idle(2000);
        assertNull("the splash shows for 3 s", AppDriver.nextStarted());
        Activity guide = AppDriver.follow(3000);
        assertTrue(guide instanceof UserGuideActivity);
        assertTrue(splash.isFinishing());
        ViewPager pager = guide.findViewById(R.id.vp_user_guide);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        AppDriver.idle(300);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
        assertTrue(guide.isFinishing());
        MainActivity home = (MainActivity) AppDriver.follow(1000);
        AppDriver.waitFor("the live feed", () -> AppDriver.texts(home).stream()
                .anyMatch(t -> t.contains("【神牛周评：06-03后市关注清泉酒业】")), 5000);
        assertTrue(home.currentFragment instanceof LiveFragment);
        // no user: the Me tab opens the login screen instead
        home.findViewById(R.id.ll_me).performClick();
        started(LoginActivity.class, 1000);
        // back warns; a second later (the code's wall clock) it warns again; once more at once exits
        pressBack(home);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        long first = System.currentTimeMillis();
        AppDriver.waitFor("a second", () -> System.currentTimeMillis() - first > 1100, 30000);
        ShadowToast.reset();
        pressBack(home);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        pressBack(home);
        assertTrue(home.isFinishing());
    }

    /** A later run with a saved login: the splash logs in again, loads orders and watch list, then home; Me shows the name. */
    @Test
    public void startWithSavedLoginLogsInAgain() {
        String mobile = "13900110001";
        register(mobile, "pass1101");
        MyApplication.setCurrentUser(null); // a new process: only the saved login is left
        saveLogin(mobile, "pass1101");
        AppDriver.launch(SplashActivity.class);
        Activity home = AppDriver.follow(8000);
        assertTrue(home instanceof MainActivity);
        assertEquals(mobile, MyApplication.getCurrentUser().getLoginId());
        home.findViewById(R.id.ll_me).performClick();
        AppDriver.idle(300);
        assertTrue(((MainActivity) home).currentFragment instanceof MineFragment);
        assertEquals(mobile, ((TextView) home.findViewById(R.id.login)).getText().toString());
    }

    /** The splash again while a user is in memory, with a saved login the server now refuses: the user is cleared, it moves on. */
    @Test
    public void startWithRefusedLoginClearsUser() {
        register("13900110002", "pass1102");
        saveLogin("13900110002", "changed1102"); // the password was changed elsewhere
        AppDriver.launch(SplashActivity.class);
        Activity home = AppDriver.follow(8000);
        assertTrue(home instanceof MainActivity);
        assertNull(MyApplication.getCurrentUser());
    }

    /**
     * A notification tap (type 0, a product id) opens home on the stock tab at that product's page. An
     * alert (type 1) with a saved login but no user goes through the splash's re-login first, then home
     * on the live tab with the alert's reminder.
     */
    @Test
    public void pushOpenedStartShowsRightTab() {
        AppDriver.launch(pushIntent("0", 5));
        MainActivity home = (MainActivity) AppDriver.follow(1000);
        AppDriver.idle(500);
        assertTrue(home.currentFragment instanceof StockSelectFragment);
        assertEquals(3, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());

        saveLogin("13900119999", "nosuch1199");
        AppDriver.launch(pushIntent("1", 5001));
        AppDriver.launch(started(SplashActivity.class, 1000));
        MainActivity alerted = AppDriver.launch(started(MainActivity.class, 5000));
        assertTrue(alerted.currentFragment instanceof LiveFragment);
        Intent remind = started(RemindDialog.class, 1000);
        assertEquals(4, remind.getIntExtra("flag", 0));
        assertEquals("5001", remind.getStringExtra("id"));
    }

    /** On each bottom tab, that tab's label in the bar has the checked colour and the others don't. */
    @Test
    public void bottomBarHighlightsTheShownTab() {
        register("13900110003", "pass1103");
        MainActivity home = AppDriver.launch(MainActivity.class);
        View bar = home.findViewById(R.id.bottom_bar);
        int checked = home.getResources().getColor(R.color.navi_bottom_checked_bg);
        int[][] tabs = {{R.id.ll_select_stock, R.id.tv_select_stock}, {R.id.ll_conjuncture, R.id.tv_price},
                {R.id.ll_me, R.id.tv_me}, {R.id.ll_live, R.id.tv_live}};
        for (int[] tab : tabs) {
            bar.findViewById(tab[0]).performClick();
            AppDriver.idle(300);
            for (int[] other : tabs) {
                assertEquals(home.currentFragment + " " + other[1], other == tab,
                        ((TextView) bar.findViewById(other[1])).getCurrentTextColor() == checked);
            }
        }
    }

    private static Intent pushIntent(String type, int pid) {
        return new Intent(RuntimeEnvironment.getApplication(), SplashTransparentActivity.class)
                .putExtra("pid", pid).putExtra("push", true).putExtra("type", type);
    }

    private static void pressBack(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Waits for the app to start the given screen; other screens it opens meanwhile (dialogs) are passed by. */
    private static Intent started(Class<?> screen, long ms) {
        Intent[] next = new Intent[1];
        AppDriver.waitFor(screen.getSimpleName(), () -> (next[0] = AppDriver.nextStarted()) != null
                && next[0].getComponent().getClassName().equals(screen.getName()), ms);
        return next[0];
    }

    /** A later run: the guide was seen and the login saved as LoginActivity saves it. */
    private static void saveLogin(String loginId, String pwd) {
        PreferenceUtil.putString("versionxml", "versionCode",
                String.valueOf(AndroidUtils.getVersionCode(RuntimeEnvironment.getApplication())), RuntimeEnvironment.getApplication());
        UserBean user = new UserBean();
        user.setLoginId(loginId);
        user.setPwd(PasswordUtils.encode(pwd));
        AppUtils.saveLoginInfo(user, RuntimeEnvironment.getApplication(), 0);
    }

    /** Registers through the app's registration screen (after the splash fetched the session key). */
    private static void register(String mobile, String pwd) {
        Activity splash = AppDriver.launch(SplashActivity.class);
        AppDriver.waitFor("the session key", () -> MyApplication.sessionKey != null, 5000);
        Intent reg = new Intent(RuntimeEnvironment.getApplication(), RegConfirmActivity.class).putExtra("phone", mobile);
        RegConfirmActivity screen = AppDriver.launch(reg);
        ((EditText) screen.findViewById(R.id.ed_pwd)).setText(pwd);
        ((EditText) screen.findViewById(R.id.ed_pwd_again)).setText(pwd);
        screen.findViewById(R.id.reg).performClick();
        AppDriver.waitFor("registration", () -> MyApplication.getCurrentUser() != null, 5000);
        AppDriver.waitFor("the splash to end", splash::isFinishing, 5000);
        while (AppDriver.nextStarted() != null) {
            // what that first run opened is not followed
        }
    }
}
