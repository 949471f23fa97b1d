package app.dayinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvirex.limitup.android.AppDriver;
import com.jalvirex.limitup.android.MainActivity;
import com.jalvirex.limitup.android.RegActivity;
import com.jalvirex.limitup.android.RegNextActivity;
import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.fragment.IndexNumberFragment;
import com.jalvirex.limitup.android.fragment.MarketFragment;
import com.jalvirex.sidiinfo.lhb.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The three paths of a request built by a screen, through the real request classes. */
@RunWith(RobolectricTestRunner.class)
public class RequestPathsTest {

    /** Later tests take the quote service from the config reply only when they ask for it. */
    @After
    public void restoreQuoteUrl() {
        MyApplication.serverUrl = LocalServer.HQ_URL;
    }

    @Before
    public void reset() {
        AppDriver.server();
        MyApplication.setCurrentUser(null);
    }

    /**
     * RegActivity without a session key: ConfigTask's reply is parsed on its worker thread (session
     * key, quote URL); its hook, run by the UI thread, asks AccountRequest for the SMS code, whose
     * parsed reply waits for the UI thread too: the next step opens with the code the server sent
     * (its DES wrap opened with the session key).
     */
    @Test
    public void serverReplyReachesTheScreenHookOnTheUiThread() throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            RegActivity reg = AppDriver.launch(RegActivity.class);
            ((EditText) reg.findViewById(R.id.ed_phone)).setText("13900050001");
            MyApplication.sessionKey = null;
            reg.findViewById(R.id.reg).performClick();
            for (int i = 0; i < 250 && MyApplication.sessionKey == null; i++) {
                Thread.sleep(20);
            }
            assertEquals(LocalServer.HQ_URL, MyApplication.serverUrl);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < 250 && !printed.toString("UTF-8").contains("13900050001"); i++) {
                Thread.sleep(20);
            }
            Thread.sleep(500);
            assertNull(AppDriver.nextStarted());

            Intent[] next = new Intent[1];
            AppDriver.waitFor("the next register step", () -> (next[0] = AppDriver.nextStarted()) != null, 10000);
            assertEquals(RegNextActivity.class.getName(), next[0].getComponent().getClassName());
            Matcher sms = Pattern.compile("SMS to 13900050001: \\D*(\\d{6})").matcher(printed.toString("UTF-8"));
            assertTrue(sms.find());
            assertEquals(sms.group(1), next[0].getStringExtra("code"));
        } finally {
            System.setOut(console);
        }
    }

    /**
     * DataRequest 52 of the indices page: once answered, its reply is cached; with the quote
     * service refusing connections, a fresh page first gets the cached rows, then the failure hook
     * shows the error (were the cached answer delivered after it, its hook would hide the error).
     */
    @Test
    public void refusedConnectionReachesFailureHookAfterTheCachedAnswer() {
        MyApplication.serverUrl = LocalServer.HQ_URL;
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        View page = indexPage(first.get()).getView();
        AppDriver.waitFor("the indices", () -> AppDriver.texts(page).contains("中证500"), 10000);
        first.pause().stop().destroy();

        MyApplication.serverUrl = "http://127.0.0.1:1/hq";
        View again = indexPage(Robolectric.buildActivity(MainActivity.class).setup().get()).getView();
        AppDriver.waitFor("the failure", () -> AppDriver.texts(again).contains("加载失败"), 10000);
        assertTrue(AppDriver.texts(again).contains("中证500"));
    }

    /** Opens the market tab, taps its "指数" tab and returns that page. */
    public static IndexNumberFragment indexPage(MainActivity main) {
        main.findViewById(R.id.ll_conjuncture).performClick();
        AppDriver.idle(300);
        MarketFragment market = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            market = f instanceof MarketFragment ? (MarketFragment) f : market;
        }
        ViewGroup tabs = (ViewGroup) ((ViewGroup) market.getView().findViewById(R.id.indicator)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("指数".equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        AppDriver.idle(300);
        for (Fragment f : market.getChildFragmentManager().getFragments()) {
            if (f instanceof IndexNumberFragment) {
                return (IndexNumberFragment) f;
            }
        }
        throw new AssertionError("no indices page");
    }
}
