package com.jalvirex.limitup.android.application;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.jalvirex.limitup.android.bean.UserBean;
import com.jalvirex.limitup.android.push.PushServiceHelper;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.common.AndroidUtils;
import com.telbemex.framework.module.db.Database;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.base.BaseApplication;
import app.util.XmlConfigParser;
import app.stock.AppUtils;

/**
 * The process-wide state: the signed-in user, an in-memory object cache, the open screens, the
 * server session and the flags by which one screen asks another to refresh. At launch it sets up
 * the settings (res/xml/config.xml), the image loader and the push services.
 */
public class MyApplication extends BaseApplication {

    /**
     * DES keys of the data this app encrypts for itself on the device (the pending order and the
     * login saved by versions below 41).
     */
    public static String cipherIv = "iv.lhb.local.key";
    public static String cipherKey = "pw.lhb.local.key";

    /** Umeng analytics key, from the manifest meta-data UMENG_APPKEY. */
    public static String umengKey;

    /** Baidu push key, from the manifest meta-data api_key. */
    public static String baiduKey;

    /** The session key of the server's config reply; null until it has been fetched. */
    public static String sessionKey;

    /** The quote service URL of the server's config reply. */
    public static String serverUrl;

    /** Server time in ms; 0 while unknown, when the device clock is used instead. */
    public static long currentTimeMillis;

    /** Period in ms of the quote refresh timers. */
    public static long waitTimeout = 5000L;

    /** Logs what the push receiver reports while the logger_level meta-data is above 0. */
    public static Log logger = LogFactory.getLog("MyApplication");

    /** The user changed (login or logout): the favourites and product tabs are reloaded. */
    public static boolean initialized;

    /** The user's orders changed. */
    public static boolean debuggable;

    /** The favourite list changed. */
    public static boolean pushEnabled;

    /** The favourite change came from the stock tab, which therefore skips its own refresh. */
    public static boolean updateChecked;

    /** A favourite was toggled from a product's stock list. */
    public static boolean networkReady;

    /** True while MainActivity is alive. */
    public static boolean reLogin;

    private static UserBean currentUser;

    private static final Map<String, Object> cache = Collections.synchronizedMap(new HashMap<String, Object>());

    private static final List<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        new XmlConfigParser(getResources().getXml(R.xml.config)).parseConfig();
        umengKey = AndroidUtils.getMetaData(this, "UMENG_APPKEY");
        baiduKey = AndroidUtils.getMetaData(this, "api_key");
        getImageLoader();
        PushServiceHelper.initPush(this);
    }

    /**
     * The app keeps no database of its own.
     */
    @Override
    public Database createDatabase() {
        return null;
    }

    public static UserBean getCurrentUser() {
        return currentUser;
    }

    /**
     * null signs the user out.
     */
    public static void setCurrentUser(UserBean user) {
        currentUser = user;
    }

    /**
     * Reloads the saved user and its orders (cache "order") from the preferences.
     */
    public static void persistUser() {
        AppUtils.restoreUser(appContext);
    }

    /**
     * Whether this device has an account: a signed-in user or a saved login id.
     */
    public static boolean isRegistered() {
        return currentUser != null || AppUtils.loadLoginIdOnly(appContext) != null;
    }

    public static Object getCache(String key) {
        return cache.get(key);
    }

    public static void putCache(String key, Object value) {
        cache.put(key, value);
    }

    /**
     * Tracks an open screen so that clearActivitiesExcept can close it.
     */
    public static void registerActivity(Activity activity) {
        synchronized (activities) {
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        }
    }

    /**
     * Drops a screen that is being destroyed from the tracked ones.
     */
    public static void finishDuplicate(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
        }
    }

    /**
     * Finishes every tracked screen but keep (null finishes them all).
     */
    public static void clearActivitiesExcept(Activity keep) {
        List<Activity> others;
        synchronized (activities) {
            others = new ArrayList<Activity>(activities);
            activities.clear();
            if (others.remove(keep)) {
                activities.add(keep);
            }
        }
        for (Activity activity : others) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * The server ended the session (errorNo -2): the user is signed out, the server's message
     * shown and every screen closed. Callable from any thread.
     */
    public static void forceExit(final String message) {
        setCurrentUser(null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showToast(message);
                clearActivitiesExcept(null);
            }
        });
    }

    /**
     * The channel code sent as "app_channel".
     */
    public static String getAppKey() {
        return AppUtils.getChannelCode(appContext);
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public static int getVersionCode() {
        return AndroidUtils.getVersionCode(appContext);
    }

    /**
     * The device's IMEI, or null where the system does not give it. (Not named getDeviceId:
     * Context has an instance getDeviceId() since API 34.)
     */
    public static String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }
}
