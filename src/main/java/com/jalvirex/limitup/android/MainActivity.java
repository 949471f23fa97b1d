/*
 * Hosts the app's four bottom tabs as fragments in one container, creating each on first use and
 * keeping it in a field. Every switch goes through switchFragment, which hides the old fragment
 * and shows or adds the new one, while getFragment updates currentFragment and the tab colours.
 * Intents from onCreate and onNewIntent can pick a tab and open a RemindDialog, with follow-up
 * work posted 100 ms later on the ll_live view. onResume consumes one-shot flags on MyApplication
 * to refresh the stock and market fragments, and it and onStop relay visibility through
 * setFragmentsHidden. Two requests report back to onDataLoaded by request code: 70 for the
 * recommendation shown to users who are not logged in, and 1200 for the version check.
 */
package com.jalvirex.limitup.android;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.dayinfo.ArticleTask;
import app.dayinfo.VersionCheckRequest;

import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.InfoBean;
import com.jalvirex.limitup.android.fragment.LiveFragment;
import com.jalvirex.limitup.android.fragment.MarketFragment;
import com.jalvirex.limitup.android.fragment.MineFragment;
import com.jalvirex.limitup.android.fragment.StockSelectFragment;
import com.jalvirex.limitup.android.widget.DownloadDialog;
import com.jalvirex.limitup.android.widget.NiuguRecomDialog;
import com.jalvirex.limitup.android.widget.RemindDialog;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.common.AndroidUtils;
import com.telbemex.framework.common.PreferenceUtil;
import com.telbemex.framework.common.EmptyUtils;

import java.util.HashMap;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Milliseconds of the last back press that showed the exit toast; 0 until the first press.
     */
    long lastBackPressTime;
    /**
     * The fragment now shown in the container. getFragment sets it before any transaction is
     * committed, so switchFragment must read it first.
     */
    Fragment currentFragment;
    private Fragment stockFragment;
    Fragment liveFragment;
    private Fragment priceFragment;
    private Fragment mineFragment;
    private Fragment extraFragment;
    private View remindIcon;
    /**
     * Counts ACTION_DOWN events in this activity. It is never reset, so the login prompt below can
     * fire only once per instance.
     */
    private int touchCount;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Every finger-down anywhere in the window is counted, including touches that child views
        // later consume.
        if(ev.getAction()==MotionEvent.ACTION_DOWN){
            ++touchCount;
            // Fires only on exactly the fifth press and only when not registered; a sixth press
            // does nothing.
            if(touchCount == 5 && !MyApplication.isRegistered()){
                Intent it = new Intent(context, LoginActivity.class);
                it.putExtra("oneKeyRegister", 1);
                startActivity(it);
            }
        }
        // Always passes the event on, so counting never blocks normal touch handling.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main);
        // First switch: currentFragment is null, so switchFragment simply adds LiveFragment as the
        // starting tab.
        switchFragment(LiveFragment.class);
        // Runs after the default tab exists, so a notification intent can switch away from it.
        handleIntent(getIntent());
        // Set true here and set back to false in onDestroy.
        MyApplication.reLogin = true;
        remindIcon = findView(R.id.guping_remind_iv);
        loadRecommendInfo();
    }

    /**
     * Requested only when there is no user. Request code 70 must match the branch in onDataLoaded.
     */
    private void loadRecommendInfo()
    {
        if (MyApplication.getCurrentUser() == null) {
            HashMap params = new HashMap<>();
            new ArticleTask(70, this, params).startRequest();
        }
    }

    private void handleIntent(Intent intent)
    {
        // The type extra picks the branch; a missing or unknown type matches nothing and the
        // intent is ignored. pid defaults to 0.
        String nt = intent.getStringExtra("type");
        int pid = intent.getIntExtra("pid", 0);
        if ("0".equals(nt)) { // 表示打开app页面
            // A pid of 0 means nothing to open, so no tab changes either.
            if (pid != 0) {
                // Switch only when another tab is showing; both paths then post showStockPage for
                // the same pid.
                if (currentFragment != null && currentFragment instanceof StockSelectFragment) {
                    showStockPage(pid);
                } else {
                    switchFragment(StockSelectFragment.class);
                    showStockPage(pid);
                }
            }
        } else if ("1".equals(nt))  { // 表示报警信息
            // Because of the null check, no switch happens while currentFragment is null.
            if (currentFragment != null && !(currentFragment instanceof LiveFragment)) {
                switchFragment(LiveFragment.class);
            }
            Intent itt = new Intent(context, RemindDialog.class);
            // The dialog receives the pid as a string. For example, pid 37 is sent as "37".
            itt.putExtra("id", pid + "");
            itt.putExtra("flag", 4);
            startActivity(itt);

            // Posted after the dialog starts, so the delayed runnable works on the tab selected
            // above.
            showRemindLater(pid);
        }else if ("31".equals(nt) || "32".equals(nt)) {
            if (currentFragment != null && !(currentFragment instanceof LiveFragment)) {
                switchFragment(LiveFragment.class);
            }
            Intent itt = new Intent(context, RemindDialog.class);
            itt.putExtra("id", pid + "");
            // The flag is the type itself, so type "32" sends flag 32. Only "31" and "32" reach
            // this parse.
            itt.putExtra("flag", Integer.parseInt(nt));
            startActivity(itt);

            showRemindLater(pid);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any exception from a malformed intent is printed and dropped, so a bad notification
        // cannot crash the running activity.
        try {
            handleIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showStockPage(int pid) {
        Runnable r = new MainFragmentRefreshRunnable(this, pid);
        // FragmentTransaction.commit runs asynchronously. The 100 ms delay lets a switch committed
        // just before this call take effect before the runnable uses the stock tab.
        findViewById(R.id.ll_live).postDelayed(r, 100);
    }

    public void showRemindLater(int pid) {
        Runnable r = new MainFragmentTabRunnable(this, pid);
        findViewById(R.id.ll_live).postDelayed(r, 100);
    }

    public void refreshLiveFragment()
    {
        Runnable r = new MainFragmentReloadRunnable(this);
        findViewById(R.id.ll_live).postDelayed(r, 100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_live:
                switchFragment(LiveFragment.class);
                break;
            case R.id.ll_select_stock:
                switchFragment(StockSelectFragment.class);
                break;
            case R.id.ll_conjuncture:
                switchFragment(MarketFragment.class);
                break;
            case R.id.ll_me:
                // A user who is not logged in is sent to login; the tab and its colours stay
                // unchanged.
                if (MyApplication.getCurrentUser() == null) {
                    startActivity(new Intent(context, LoginActivity.class));
                } else {
                    switchFragment(MineFragment.class);
                }
                break;

            default:
                break;
        }
    }



    public void switchFragment(Class fragmentClass){
        try{
            // Read before getFragment, which overwrites currentFragment with the target.
            Fragment last = currentFragment;
            Fragment current = getFragment(fragmentClass);
            // A null result means the target is already showing, so no transaction is built.
            if (current != null) {
                FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
                // With a previous fragment, the old one is hidden. The new one is added on first
                // use and shown after that, so each fragment keeps its state between switches.
                if (last != null) {
                    if (!current.isAdded()) {
                        tx.hide(last).add(R.id.fragment_container, current).commit();
                    } else {
                        tx.hide(last).show(current).commit();
                    }
                } else if (!current.isAdded()) {
                    tx.add(R.id.fragment_container, current).commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the requested tab fragment on demand and makes it current. It returns null when it
     * is already current. For a class not among the four tabs, currentFragment stays as it was,
     * all tabs are coloured unchecked, and the old fragment is returned. switchFragment then hides
     * and shows that same fragment.
     */
    public Fragment getFragment(Class fragmentClass)
    {
        try{
            if (fragmentClass == StockSelectFragment.class) {
                if (stockFragment == null) {
                    stockFragment = new  StockSelectFragment();
                }
                if (currentFragment == stockFragment) {
                    return null;
                }
                currentFragment = stockFragment;
            }
            if (fragmentClass == LiveFragment.class) {
                if (liveFragment == null) {
                    liveFragment = new LiveFragment();
                }
                if (currentFragment == liveFragment) {
                    return null;
                }
                currentFragment = liveFragment;
            }

            if (fragmentClass == MarketFragment.class) {
                if (priceFragment == null) {
                    priceFragment = new MarketFragment();
                }
                if (currentFragment == priceFragment) {
                    return null;
                }
                currentFragment = priceFragment;
            }

            if (fragmentClass == MineFragment.class) {
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                }
                if (currentFragment == mineFragment) {
                    return null;
                }
                currentFragment = mineFragment;
            }

            // Recolours the tabs only after a real change; the early returns above skip it.
            updateTabColors(fragmentClass);
        }catch (Exception e) {
            e.printStackTrace();
        }
        // If an exception was caught after currentFragment was set, the new fragment is still
        // returned and the tab colours may be stale.
        return currentFragment;
    }

    /**
     * Gives the label and its _xx companion the checked colour for the matching tab and the white
     * colour for the other three. Only Resources.NotFoundException is caught here; any other
     * exception, such as a missing view, goes up to getFragment's handler.
     */
    public void updateTabColors(Class fragmentClass)
    {
        TextView tabView;
        TextView tabViewXx;

        try{
            int checkedColor = getResources().getColor(R.color.navi_bottom_checked_bg);
            int uncheckedColor = getResources().getColor(R.color.navi_white_font_color);

            if (fragmentClass == StockSelectFragment.class) {
                tabView = (TextView) findViewById(R.id.tv_select_stock);
                tabViewXx = (TextView) findViewById(R.id.tv_select_stock_xx);
                tabView.setTextColor(checkedColor);
                tabViewXx.setTextColor(checkedColor);
            } else {
                ((TextView) findView(R.id.tv_select_stock)).setTextColor(uncheckedColor);
                ((TextView) findView(R.id.tv_select_stock_xx)).setTextColor(uncheckedColor);
            }
            if (fragmentClass == LiveFragment.class) {
                tabView = (TextView) findViewById(R.id.tv_live);
                tabViewXx = (TextView) findViewById(R.id.tv_live_xx);
                tabView.setTextColor(checkedColor);
                tabViewXx.setTextColor(checkedColor);
            } else {
                ((TextView) findView(R.id.tv_live)).setTextColor(uncheckedColor);
                ((TextView) findView(R.id.tv_live_xx)).setTextColor(uncheckedColor);
            }
            if (fragmentClass == MarketFragment.class) {
                tabView = (TextView) findViewById(R.id.tv_price);
                tabViewXx = (TextView) findViewById(R.id.tv_price_xx);
                tabView.setTextColor(checkedColor);
                tabViewXx.setTextColor(checkedColor);
            } else {
                ((TextView) findView(R.id.tv_price)).setTextColor(uncheckedColor);
                ((TextView) findView(R.id.tv_price_xx)).setTextColor(uncheckedColor);
            }
            if(fragmentClass == MineFragment.class){
                tabView = (TextView) findViewById(R.id.tv_me);
                tabViewXx = (TextView) findViewById(R.id.tv_me_xx);
                tabView.setTextColor(checkedColor);
                tabViewXx.setTextColor(checkedColor);
            }else{
                ((TextView) findView(R.id.tv_me)).setTextColor(uncheckedColor);
                ((TextView) findView(R.id.tv_me_xx)).setTextColor(uncheckedColor);
            }
        }catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initTitleBar() {
    }

    public void checkVersion()
    {
        new VersionCheckRequest(1200, this, null).startRequest();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try{
            super.onConfigurationChanged(newConfig);
            // Both orientations request portrait, so a rotation is turned back to portrait. Any
            // exception is silently swallowed.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
        }
    }

    /**
     * lastBackPressTime is set again whenever a press comes more than a second after it, so only
     * a second press within a second exits.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (lastBackPressTime == 0 || (System.currentTimeMillis() - lastBackPressTime) > 1000) {
                lastBackPressTime = System.currentTimeMillis();
                Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
            } else {
                // Closes the other tracked activities before finishing this one, then drops the
                // fragment references.
                MyApplication.clearActivitiesExcept(this);
                this.finish();
                currentFragment = null;
                stockFragment = null;
                liveFragment = null;
                priceFragment = null;
                mineFragment = null;
                extraFragment = null;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Tells every created fragment it is hidden while the activity is not visible.
        setFragmentsHidden(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Each MyApplication flag is cleared as soon as it is read, so its refresh runs on one
            // resume only.
            if (MyApplication.initialized) {
                MyApplication.initialized = false;
                StockSelectFragment selectFragment = (StockSelectFragment) stockFragment;
                if (selectFragment != null) {
                    selectFragment.onSortResultChanged(1);
                }
                MarketFragment marketFragment = (MarketFragment) priceFragment;
                if(marketFragment != null) {
                    marketFragment.notifyFirstPage(1);
                }
            }
            // Only the stock fragment reacts to this flag, with argument 2.
            if (MyApplication.debuggable) {
                MyApplication.debuggable = false;
                StockSelectFragment selectFragment = (StockSelectFragment) stockFragment;
                if (selectFragment != null) {
                    selectFragment.onSortResultChanged(2);
                }
            }
            // When updateChecked is also set, it is consumed and the stock refresh is skipped; the
            // market fragment still gets notifyFirstPage(0).
            if (MyApplication.pushEnabled) {
                MyApplication.pushEnabled = false;
                if (MyApplication.updateChecked) {
                    MyApplication.updateChecked = false;
                } else {
                    StockSelectFragment selectFragment = (StockSelectFragment) stockFragment;
                    if (selectFragment != null) {
                        selectFragment.onSortResultChanged(0);
                    }
                }
                MarketFragment marketFragment = (MarketFragment) priceFragment;
                if (marketFragment != null) {
                    marketFragment.notifyFirstPage(0);
                }
            }
            // A pending registration message switches to the stock tab and shows it once in a
            // RemindDialog. It is cleared before the dialog starts, so later resumes do not repeat
            // it.
            if (MyApplication.getCurrentUser() != null) {
                String regMsg = MyApplication.getCurrentUser().getRegMsg();
                if (EmptyUtils.isNotEmpty(regMsg)) {
                    switchFragment(StockSelectFragment.class);
                    MyApplication.getCurrentUser().setRegMsg(null);
                    Intent itt = new Intent(context, RemindDialog.class);
                    itt.putExtra("flag", 1);
                    itt.putExtra("remind", regMsg);
                    startActivity(itt);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the block above threw, so fragments are always told they are visible
        // again.
        setFragmentsHidden(false);
    }

    public void setFragmentsHidden(boolean hidden)
    {
        // Fragments that were never created stay null and are skipped. extraFragment is not
        // covered here.
        if (hidden) {
            StockSelectFragment selectFragment = (StockSelectFragment) stockFragment;
            if (selectFragment != null) {
                selectFragment.onHiddenChanged(hidden);
            }
            MarketFragment marketFragment = (MarketFragment) priceFragment;
            if (marketFragment != null) {
                marketFragment.onHiddenChanged(hidden);
            }
            LiveFragment liveFragment = (LiveFragment) this.liveFragment;
            if (liveFragment != null) {
                liveFragment.onHiddenChanged(hidden);
            }
            MineFragment mineFragment = (MineFragment) this.mineFragment;
            if (mineFragment != null) {
                mineFragment.onHiddenChanged(hidden);
            }
        } else {
            // On resume the current fragment is told first. Every other created fragment also
            // receives onHiddenChanged(false).
            if (currentFragment != null && currentFragment != null) {
                currentFragment.onHiddenChanged(hidden);
            }
            if (currentFragment != stockFragment) {
                StockSelectFragment selectFragment = (StockSelectFragment) stockFragment;
                if (selectFragment != null) {
                    selectFragment.onHiddenChanged(hidden);
                }
            }
            if (currentFragment != priceFragment) {
                MarketFragment marketFragment = (MarketFragment) priceFragment;
                if (marketFragment != null) {
                    marketFragment.onHiddenChanged(hidden);
                }
            }
            if (currentFragment != liveFragment) {
                LiveFragment liveFragment = (LiveFragment) this.liveFragment;
                if (liveFragment != null) {
                    liveFragment.onHiddenChanged(hidden);
                }
            }
            // The remind flag is read once and applied both to this activity's icon and to
            // MineFragment when it is not current.
            boolean isRemindSet = isRemindEnabled();
            if (currentFragment != mineFragment) {
                MineFragment mineFragment = (MineFragment) this.mineFragment;
                if (mineFragment != null) {
                    mineFragment.onHiddenChanged(hidden);
                    mineFragment.setRemindVisible(isRemindSet);
                }
            }
            setRemindVisible(isRemindSet);
        }
    }

    public boolean isRemindVisible()
    {
        // False when the icon view was not found.
        return remindIcon != null && remindIcon.getVisibility() == View.VISIBLE;
    }

    public void setRemindVisible(boolean visible)
    {
        if (visible) {
            if (remindIcon != null) {
                remindIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if (remindIcon != null) {
                remindIcon.setVisibility(View.GONE);
            }
        }
    }

    public boolean isRemindEnabled()
    {
        // Only the stored string "1" counts as enabled; a missing value is treated as disabled.
        return "1".equals(PreferenceUtil.getString("guping_remind", "remind", this));
    }

    @Override
    protected void onDataLoaded(Object result, int code)
    {
        try {
            if (code == 1200) {
                // The version request is expected to return an Integer; any other result type is
                // ignored.
                if (result != null && result instanceof Integer) {
                    int verCode = (Integer)result;
                    int currVerCode = AndroidUtils.getVersionCode(getApplicationContext());
                    // Only a strictly newer code prompts. For example, server 12 against installed
                    // 11 opens DownloadDialog, while 11 against 11 does nothing.
                    if (verCode > currVerCode) {
                        Intent download = new Intent(getApplicationContext(), DownloadDialog.class);
                        startActivity(download);
                    }
                }
            } else if (code == 70) {
                if (result != null && result instanceof InfoBean) {
                    // Checked again at callback time, so a user who logged in while the request
                    // was running sees no recommendation.
                    if(MyApplication.getCurrentUser() == null){
                        InfoBean info = (InfoBean)result;
                        Intent it = new Intent(context, NiuguRecomDialog.class);
                        it.putExtra("bean", info);
                        startActivity(it);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LiveFragment liveFragment = (LiveFragment) this.liveFragment;
        if (liveFragment != null) {
            // Saves the live fragment's cache before the activity goes away, when that fragment
            // was ever created.
            liveFragment.saveCache();
        }
        // Undoes the flag set in onCreate.
        MyApplication.reLogin = false;
    }
}
