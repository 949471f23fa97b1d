package com.jalvirex.limitup.android.market;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.*;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;
import com.jalvirex.limitup.android.*;
import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.PriceInfo;
import com.jalvirex.limitup.android.fragment.MarketFragment;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.common.*;
import com.telbemex.framework.module.http.HttpCallback;
import java.net.URLEncoder;
import java.util.*;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import app.dayinfo.*;
import app.http2.BaseHttpHandler;
import localserver.LocalServer;
import localserver.MarketRecords;

/** Shared steps of the market tests. */
final class Market {

    private Market() {
    }

    /** Sends a request as the screens do; its parsed reply, "fail" on failure. */
    static Object call(Function<HttpCallback, BaseHttpHandler> request) {
        AtomicReference<Object> reply = new AtomicReference<>();
        request.apply(new BaseHttpHandler(0, null, null) {
            @Override
            public void run() {
            }

            @Override
            public void httpRequestSuccess(Object result, int code) {
                reply.set(result);
            }

            @Override
            public void HttpRequestFail(Object result, int code) {
                reply.set("fail");
            }
        }).startRequest();
        AppDriver.waitFor("reply", () -> reply.get() != null, 20000);
        return reply.get();
    }

    /** A fresh process (no user, watch list or prices cached); the server and the splash screen's config. */
    static void start() {
        MyApplication.setCurrentUser(null);
        for (String key : new String[] {"optionStockList", "optionStockList_1", "optionStockPrice"}) {
            MyApplication.putCache(key, null);
        }
        MyApplication.pushEnabled = MyApplication.updateChecked = MyApplication.initialized = false;
        AppDriver.server();
        if (!LocalServer.HQ_URL.equals(MyApplication.serverUrl) || MyApplication.sessionKey == null) {
            call(cb -> new ConfigTask(40, cb, null));
        }
    }

    /** Registers (AccountRequest 12, as the registration screen) and so logs in a new user. */
    static String signUp(String mobile) {
        Map<String, String> p = new HashMap<>();
        String pwd = URLEncoder.encode(DesUtils.crypt("abc123", "DECODE", MyApplication.sessionKey.substring(0, 16)));
        p.put("login_id", mobile);
        p.put("mobile", mobile);
        p.put("password", pwd);
        p.put("repassword", pwd);
        assertEquals(true, call(cb -> new AccountRequest(12, cb, p)));
        return MyApplication.getCurrentUser().getUserId();
    }

    /** Logs in as the splash screen does with a saved login (AccountRequest 10). */
    static void login(String mobile) {
        Map<String, String> p = new HashMap<>();
        p.put("login_id", mobile);
        p.put("password", PasswordUtils.encode("abc123"));
        assertEquals(true, call(cb -> new AccountRequest(10, cb, p)));
    }

    /** A watch list change: PriceListRequest 21 add, 22 remove, 23 replace. */
    static Object send(int action, String codes) {
        Map<String, String> p = new HashMap<>();
        p.put("stock_code", codes);
        return call(cb -> new PriceListRequest(action, cb, p));
    }

    /** Replaces the user's watch list on the server, as his other device would. */
    static void serverWatchList(String userId, String codes) {
        send(23, codes);
        assertEquals(codes, String.join("|", MarketRecords.watchList(userId)) + "|");
    }

    static PriceInfo stock(String market, String code, String name) {
        PriceInfo p = new PriceInfo();
        p.setMarket(market);
        p.setCode(code);
        p.setName(name);
        return p;
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The main screen with its market tab shown. */
    static ActivityController<MainActivity> marketTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.ll_conjuncture).performClick();
        AppDriver.idle(300);
        return main;
    }

    /** Swipes the market tab's pager to a page and returns that page's view. */
    static View page(FragmentActivity main, int index) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MarketFragment) {
                ((ViewPager) f.getView().findViewById(R.id.pager)).setCurrentItem(index);
                return f.getChildFragmentManager().getFragments().stream()
                        .filter(Fragment::getUserVisibleHint).findFirst().get().getView();
            }
        }
        throw new AssertionError("no market tab");
    }

    static ListView watchList(FragmentActivity main) {
        return page(main, 0).findViewById(R.id.lv);
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString().trim());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The texts of each adapter row, header and footer included. */
    static List<List<String>> rows(AbsListView list) {
        List<List<String>> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            out.add(texts(a.getView(i, null, list)));
        }
        return out;
    }

    /** The first text (the name) of each row that shows a stock code. */
    static List<String> names(AbsListView list) {
        List<String> out = new ArrayList<>();
        for (List<String> row : rows(list)) {
            if (row.size() > 1 && row.get(1).matches("\\d{6}")) {
                out.add(row.get(0));
            }
        }
        return out;
    }

    /** A screen's list (R.id.lv) once it holds the rows besides its header and footer. */
    static ListView shown(Activity screen, int rows) {
        ListView list = screen.findViewById(R.id.lv);
        AppDriver.waitFor(rows + " rows", () -> rows(list).size() == rows + 2, 30000);
        return list;
    }

    /** Taps the "查看更多" footer; waits until it is back with the rows. */
    static void loadMore(ListView list, int rows) {
        TextView hint = (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list))
                .getChildAt(0);
        hint.performClick();
        AppDriver.waitFor(rows + " rows", () -> hint.getText().toString().equals("查看更多")
                && rows(list).size() == rows + 2, 30000);
    }

    /** Taps the row showing the text. */
    static void tapRow(AbsListView list, String text) {
        List<List<String>> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        assertTrue("no row " + text + " in " + rows, false);
    }

    /** Taps the row; checks the screen it starts and one extra. */
    static Intent assertOpens(AbsListView list, String row, Class<?> screen, String extra, String value) {
        tapRow(list, row);
        Intent open = AppDriver.nextStarted();
        assertEquals(screen.getName(), open.getComponent().getClassName());
        assertEquals(value, open.getStringExtra(extra));
        return open;
    }

    /** Long-presses the row at from and lets it go at x over the row at to. */
    static void drag(ListView list, int from, int to, float x) {
        AppDriver.idle(100);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(from), from, from);
        float y = list.getChildAt(to).getTop() + 2;
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.idle(100);
    }
}
