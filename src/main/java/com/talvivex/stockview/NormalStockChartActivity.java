/*
 * Shows one stock's quote panel, four swipeable chart pages and three news lists (articles,
 * notices, reports), all driven by asynchronous requests whose results come back through
 * onDataLoaded. Each request is tagged with an integer flag: 305 for the quote, 65 for articles,
 * 306 for notices and 307 for reports. onDataLoaded uses that flag to choose which views to fill.
 * The stock's name, code, market, type and quote are also written to the shared StockParamStore so
 * the chart fragments and the full-screen chart can read them. StockParamStore is cleared again
 * when the user leaves through the back key or the left image. While the activity is resumed, a
 * timer schedules a refresh task every three seconds.
 */
package com.talvivex.stockview;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalvirex.limitup.android.BaseFragmentActivity;
import app.dayinfo.ArticleTask;
import app.dayinfo.PriceListRequest;
import app.stock.NumberFormatUtil;
import app.stock.StockOptionHelper;
import app.stock.chart.KChartFragment;
import app.stock.chart.MonthKLineFragment;
import app.stock.chart.StockChartFragment;
import app.stock.chart.StockKLineFragment;

import com.jalvirex.limitup.android.AvaliableOrderActivity;
import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.InfoBean;
import com.jalvirex.limitup.android.bean.PriceInfo;
import com.jalvirex.limitup.android.bean.StkNewsInfo;
import com.jalvirex.limitup.android.widget.ListPopupHelper;
import com.jalvirex.limitup.android.widget.ShareSdkDialog;
import com.jalvirex.sidiinfo.lhb.R;
import com.umeng.analytics.MobclickAgent;
import com.telbemex.framework.common.AndroidUtils;
import com.jalvirex.limitup.android.widget.CircleLoadingView;
import com.talvivex.stockview.chart.StockDataCallback;
import com.talvivex.stockview.chart.StockParamStore;
import com.talvivex.stockview.chart.StockRequestTask;
import com.talvivex.stockview.chart.Type;
import com.talvivex.stockview.chart.bean.SingleStockInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 标准股票图形界面
 */
public class NormalStockChartActivity extends BaseFragmentActivity implements
        StockDataCallback {
    /**
     * Set true in onResume and false in onPause, so it tracks whether the activity is in the
     * foreground.
     */
    boolean resumed;
    ViewPager viewPager;
    ScrollView scrollView;
    View rightImageView;
    PopupWindow popupWindow;
    CircleLoadingView loadingView;
    private TextView nowView;
    private TextView changeView;
    private TextView changePercentView;
    private TextView openView;
    private TextView dealView;
    private TextView yesterdayView;
    private TextView turnoverView;
    private TextView highView;
    private TextView innerVolumeView;
    private TextView peRatioView;
    private TextView lowView;
    private TextView outerVolumeView;
    private TextView amplitudeView;
    private TextView amountView;
    private TextView marketValueView;
    private TextView floatValueView;
    private ListView newsListView;
    private ListView noticeListView;
    private ListView reportListView;

    /**
     * Latest quote. It is replaced by each flag-305 result and read by setTitle, showPriceInfo and
     * onChartTouchEnd.
     */
    PriceInfo priceInfo;
    private String stockMarket;
    private String stockCode;
    private String stockName;
    private String stockType;
    /**
     * Cached results for the three news tabs. A null or empty list makes the matching tab request
     * its data again when clicked.
     */
    List newsList;
    List noticeList;
    List reportList;
    /**
     * Number of chart pages. It is used as the pager's page count, its off-screen limit and the
     * fragment cache's capacity, so all four chart fragments are kept alive at once.
     */
    final int pageLimit = 4;
    /**
     * Recreated on every startTimer call and cancelled in stopTimer. It is null while the activity
     * is stopped.
     */
    protected Timer timer;// 定时刷新任务
    protected TimerTask timerTask;
    private TextView titleView;
    /**
     * Index of the news tab last chosen in onClick: 0 for articles, 1 for notices, 2 for reports.
     */
    int currentTab = 0;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chart_activity_stock_normal_layout);
        // A caller may pass a whole PriceInfo under "bean", or only the "name", "code" and
        // "market" strings. In the second case stockType stays null until a quote arrives.
        priceInfo = (PriceInfo) getIntent().getSerializableExtra("bean");
        if (priceInfo != null) {
            stockName = priceInfo.getName();
            stockCode = priceInfo.getCode();
            stockMarket = priceInfo.getMarket();
            stockType = priceInfo.getType();
        } else {
            stockName = getIntent().getStringExtra("name");
            stockCode = getIntent().getStringExtra("code");
            stockMarket = getIntent().getStringExtra("market");
        }
        // These values are published before any fragment is created, because the chart pages built
        // in loadData read the stock from this store.
        StockParamStore.put(StockParamStore.KEY_PRICE_INFO, priceInfo);
        StockParamStore.put(StockParamStore.KEY_CODE, stockCode);
        StockParamStore.put(StockParamStore.KEY_MARKET, stockMarket);
        StockParamStore.put(StockParamStore.KEY_TYPE, stockType);
        StockParamStore.put(StockParamStore.KEY_NAME, stockName);
        // setTitle runs before bindViews, but it looks up its own views, so it does not depend on
        // the fields bindViews sets.
        setTitle(stockName, stockCode);
        bindViews();
        // Clearing the field makes loadData always send a fresh quote request. The intent's quote
        // is still reachable through StockParamStore, which showPriceInfo falls back to.
        priceInfo = null;
        loadData();
        if (priceInfo != null) {
            showPriceInfo();
        }

    }

    /**
     * Writes "name(code)" into the title and sets the market state text, for example
     * "Foo(600000)". The state comes from the priceInfo field, not from the arguments. Nothing is
     * shown when stockName is null, and any exception is only logged.
     */
    public void setTitle(String stockName, String stockCode) {
        if (stockName != null) {
            try {
                titleView = (TextView) findView(R.id.title);
                titleView.setText(stockName + "(" + stockCode + ")");
                String state = StockOptionHelper.getMarketStatus(priceInfo);
                setState(state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setState(String state) {
        TextView stateView = (TextView) findView(R.id.state);
        stateView.setText(state);
    }

    /**
     * Making the ScrollView focusable and giving it focus comes before scrollTo. This pulls the
     * view back to the top after a list adapter has been set.
     */
    public void scrollToTop() {
        if (scrollView != null) {
            scrollView.setFocusable(true);
            scrollView.setFocusableInTouchMode(true);
            scrollView.requestFocus();
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * While the popup is showing, a touch anywhere only closes it. The event is consumed and never
     * reaches the views underneath.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean dismised = false;
        if (dismissPopup()) {
            dismised = true;
        }
        return dismised ? true : super.dispatchTouchEvent(event);
    }

    /**
     * Returns true only if a visible popup was closed here.
     */
    public boolean dismissPopup() {
        boolean dismissed = false;
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            dismissed = true;
        }
        return dismissed;
    }

    /**
     * Results arrive here tagged with the flag that was passed to the request that produced them.
     * Flag 305 carries a PriceInfo, and 65, 306 and 307 carry lists. Each list branch hides the
     * loading view first, so the spinner stops even when the result is null or not a List. In that
     * case the list view keeps its previous adapter.
     */
    @Override
    public void onDataLoaded(Object obj, int flag) {
        try {
            if (flag == 305) {
                priceInfo = (PriceInfo) obj;
                showPriceInfo();
            } else if (flag == 65) {
                loadingView.hiden();
                if (obj != null && obj instanceof List) {
                    newsList = (List) obj;
                    newsListView.setAdapter(new InfoListAdapter(newsList));
                    scrollToTop();
                }
            } else if (flag == 306) {
                loadingView.hiden();
                if (obj != null && obj instanceof List) {
                    noticeList = (List) obj;
                    noticeListView.setAdapter(new StkNewsListAdapter(noticeList));
                    scrollToTop();
                }
            } else if (flag == 307) {
                loadingView.hiden();
                if (obj != null && obj instanceof List) {
                    reportList = (List) obj;
                    reportListView.setAdapter(new StkNewsListAdapter(reportList));
                    scrollToTop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the quote request only when no quote is held, which is always the case when called
     * from onCreate. It then builds the chart pager and asks for the article list. The quote key
     * joins market and code with a colon: market "sh" and code "600000" give "sh:600000".
     */
    public void loadData() {
        try {
            if (priceInfo == null) {
                Map params = new HashMap();
                params.put("stock_list", stockMarket + ":" + stockCode);
                new StockRequestTask(305, this, params).startRequest();
            }
            // bindViews must have run first. Otherwise viewPager is null, and the exception here
            // is caught, leaving neither the pager nor the article request set up.
            viewPager.setAdapter(new ChartPagerAdapter(getSupportFragmentManager()));
            viewPager.setOnPageChangeListener(new PageChangeListener());
            viewPager.setOffscreenPageLimit(pageLimit);
            viewPager.setCurrentItem(0);

            Map params = new HashMap();
            params.put("stock_codes", stockCode);
            new ArticleTask(65, this, params).startRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 绑定界面控件和列表的点击事件
     */
    private void bindViews() {
        try {
            scrollView = (ScrollView) findView(R.id.scroll_View);
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            nowView = (TextView) findViewById(R.id.tv_now);
            changeView = (TextView) findViewById(R.id.tv_zde);
            changePercentView = (TextView) findViewById(R.id.tv_zdf);
            openView = (TextView) findViewById(R.id.tv_open);
            dealView = (TextView) findViewById(R.id.tv_deal);
            yesterdayView = (TextView) findViewById(R.id.tv_yes);
            turnoverView = (TextView) findViewById(R.id.tv_hsv);
            highView = (TextView) findViewById(R.id.tv_high);
            innerVolumeView = (TextView) findViewById(R.id.tv_neipan);
            peRatioView = (TextView) findViewById(R.id.tv_syl);
            lowView = (TextView) findViewById(R.id.tv_low);
            outerVolumeView = (TextView) findViewById(R.id.tv_wp);
            amplitudeView = (TextView) findViewById(R.id.tv_zf);
            amountView = (TextView) findViewById(R.id.tv_deal_money);
            marketValueView = (TextView) findViewById(R.id.tv_shizhi);
            floatValueView = (TextView) findViewById(R.id.tv_ltsz);
            newsListView = (ListView) findView(R.id.lv_news);
            noticeListView = (ListView) findView(R.id.lv_notice);
            reportListView = (ListView) findView(R.id.lv_yanbao);
            loadingView = (CircleLoadingView) findView(R.id.loading_view);
            rightImageView = findView(R.id.right_image);

            // Each list gets its own click listener class, built with this activity.
            newsListView.setOnItemClickListener(new ProductItemClickListener(this));
            noticeListView.setOnItemClickListener(new NewsTypeZeroClickListener(this));
            reportListView.setOnItemClickListener(new NewsTypeOneClickListener(this));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the price panel from the held quote, or from the one stored in StockParamStore when
     * none is held. The sign of getUppercent picks the colour for the now, change and
     * change-percent fields: up colour when positive, down colour when negative, normal colour
     * when zero. Only positive values get an explicit "+" prefix. Price-like fields go through
     * formatValue and volume or money fields through formatAmount, both keyed by stockType. Only
     * NumberFormatException is caught, so a non-numeric string stops the update partway through.
     */
    public void showPriceInfo() {
        try {
            if (priceInfo == null) {
                priceInfo = (PriceInfo) StockParamStore.get(StockParamStore.KEY_PRICE_INFO, PriceInfo.class);
            }
            if (priceInfo != null) {
                // stockType is refreshed from the quote because the number formatters below depend
                // on it.
                stockType = priceInfo.getType();
                setTitle(priceInfo.getName(), priceInfo.getCode());
                if (priceInfo.getUppercent() > 0) {
                    nowView.setText("" + NumberFormatUtil.formatValue(stockType, Double.parseDouble(priceInfo.getNow())));
                    changePercentView.setText("+"
                            + NumberFormatUtil.format(priceInfo.getUppercent()) + "%");
                    changeView.setText("+" + NumberFormatUtil.format(priceInfo.getUp()));
                    int increaseColor = getResColor(R.color.stock_up_color);
                    nowView.setTextColor(increaseColor);
                    changePercentView.setTextColor(increaseColor);
                    changeView.setTextColor(increaseColor);
                } else if (priceInfo.getUppercent() < 0) {
                    nowView.setText("" + NumberFormatUtil.formatValue(stockType, Double.parseDouble(priceInfo.getNow())));
                    changePercentView.setText(NumberFormatUtil.format(priceInfo.getUppercent()) + "%");
                    changeView.setText("" + NumberFormatUtil.format(priceInfo.getUp()));
                    int decreaseColor = getResColor(R.color.stock_down_color);
                    nowView.setTextColor(decreaseColor);
                    changePercentView.setTextColor(decreaseColor);
                    changeView.setTextColor(decreaseColor);
                } else {
                    nowView.setText("" + NumberFormatUtil.formatValue(stockType, Double.parseDouble(priceInfo.getNow())));
                    changePercentView.setText(NumberFormatUtil.format(priceInfo.getUppercent()) + "%");
                    changeView.setText("" + NumberFormatUtil.format(priceInfo.getUp()));
                    int normalColor = getResColor(R.color.stock_normal_color);
                    nowView.setTextColor(normalColor);
                    changePercentView.setTextColor(normalColor);
                    changeView.setTextColor(normalColor);
                }
                // Some getters are passed straight to the formatter while others are strings
                // parsed with Double.parseDouble first. A parse failure here leaves every later
                // field unchanged.
                openView.setText("" + NumberFormatUtil.formatValue(stockType, priceInfo.getOpen()));
                dealView.setText("" + NumberFormatUtil.formatAmount(stockType, Double.valueOf(priceInfo.getVolume()).doubleValue()));
                yesterdayView.setText("" + NumberFormatUtil.formatValue(stockType, priceInfo.getYesterday()));
                turnoverView.setText(NumberFormatUtil.formatValue(stockType, priceInfo.getHsl()) + "%");
                highView.setText("" + NumberFormatUtil.formatValue(stockType, Double.parseDouble(priceInfo.getHigh())));
                innerVolumeView.setText("" + NumberFormatUtil.formatAmount(stockType, Double.parseDouble(priceInfo.getInside())));
                peRatioView.setText("" + NumberFormatUtil.formatValue(stockType, priceInfo.getPrg()));
                lowView.setText("" + NumberFormatUtil.formatValue(stockType, Double.parseDouble(priceInfo.getLow())));
                outerVolumeView.setText("" + NumberFormatUtil.formatAmount(stockType, priceInfo.getOutside()));
                amplitudeView.setText(NumberFormatUtil.formatValue(stockType, priceInfo.getFlux()) + "%");
                amountView.setText("" + NumberFormatUtil.formatAmount(stockType, Double.parseDouble(priceInfo.getAmount())));
                marketValueView.setText("" + NumberFormatUtil.formatAmount(stockType, Double.parseDouble(priceInfo.getZsz())));
                floatValueView.setText("" + NumberFormatUtil.formatAmount(stockType, Double.parseDouble(priceInfo.getLtsz())));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按手机返回键，清空已选中的股票
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode ==KeyEvent.KEYCODE_BACK){
            // The shared store is cleared before the base class handles the key, which normally
            // finishes the activity.
            StockParamStore.clear();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showStockInfo(SingleStockInfo data, Type type) {

    }

    @Override
    public void showStockInfo(PriceInfo data, Type type) {

    }

    /**
     * Passing true stops the pager from taking over horizontal touches. This lets a chart fragment
     * handle its own drags.
     */
    @Override
    public void setShowData(boolean disallow) {
        try {
            viewPager.requestDisallowInterceptTouchEvent(disallow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Layout click handler. The four period tabs map to pager pages 0 to 3. The three news tabs
     * show their own list, hide the other two, and either reuse the cached list or start a
     * request. Note that articles use the key "stock_codes" while notices and reports use
     * "stock_code". Only Resources.NotFoundException is caught.
     */
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.tv_time) {
                viewPager.setCurrentItem(0);
            } else if (id == R.id.tv_day) {
                viewPager.setCurrentItem(1);
            } else if (id == R.id.tv_week) {
                viewPager.setCurrentItem(2);
            } else if (id == R.id.tv_month) {
                viewPager.setCurrentItem(3);
            } else if (id == R.id.tv_finish) {
                finish();
            } else if (id == R.id.tv_cms_news) {
                highlightNewsTab(0);
                currentTab = 0;
                newsListView.setVisibility(View.VISIBLE);
                noticeListView.setVisibility(View.GONE);
                reportListView.setVisibility(View.GONE);
                // A cached empty list is treated like no data, so an empty result is fetched again
                // on every click.
                if (newsList == null || newsList.isEmpty()) {
                    loadingView.showLoading();
                    Map params = new HashMap();
                    params.put("stock_codes", stockCode);
                    new ArticleTask(65, this, params).startRequest();
                } else {
                    newsListView.setAdapter(new InfoListAdapter(newsList));
                }
            } else if (id == R.id.tv_notice) {
                highlightNewsTab(1);
                currentTab = 1;
                noticeListView.setVisibility(View.VISIBLE);
                newsListView.setVisibility(View.GONE);
                reportListView.setVisibility(View.GONE);
                if (noticeList == null || noticeList.isEmpty()) {
                    loadingView.showLoading();
                    Map params = new HashMap();
                    params.put("stock_code", stockCode);
                    new StockRequestTask(306, this, params).startRequest();
                } else {
                    noticeListView.setAdapter(new StkNewsListAdapter(noticeList));
                }
            } else if (id == R.id.tv_yanbao) {
                highlightNewsTab(2);
                currentTab = 2;
                reportListView.setVisibility(View.VISIBLE);
                newsListView.setVisibility(View.GONE);
                noticeListView.setVisibility(View.GONE);
                if (reportList == null || reportList.isEmpty()) {
                    loadingView.showLoading();
                    Map params = new HashMap();
                    params.put("stock_code", stockCode);
                    new StockRequestTask(307, this, params).startRequest();
                } else {
                    reportListView.setAdapter(new StkNewsListAdapter(reportList));
                }
            } else if (id == R.id.left_image) {
                StockParamStore.clear();
                finish();
            } else if (id == R.id.right_image) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return;
                }
                // The string array holds the menu labels. MenuItemClickListener acts on the
                // clicked position, not on the label text.
                String[] items = getResources().getStringArray(
                        R.array.market_item_pop_item);
                popupWindow = new ListPopupHelper().showPopup(rightImageView,
                        this, items,
                        new MenuItemClickListener());
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the tab at index 0 to 3 the pressed background and text colour, and all the others the
     * normal ones. An index outside 0 to 3 leaves every tab in the normal style.
     */
    public void highlightTimeTab(int index) {
        try {
            TextView timeView = (TextView) findViewById(R.id.tv_time);
            TextView dayView = (TextView) findViewById(R.id.tv_day);
            TextView weekView = (TextView) findViewById(R.id.tv_week);
            TextView monthView = (TextView) findViewById(R.id.tv_month);
            int normalColor = getResColor(R.color.black_grey_66_font_color);
            int pressColor = getResColor(R.color.black_text_for_color);

            timeView.setBackgroundResource(index == 0 ? R.drawable.stock_k_time_text_press
                    : R.drawable.stock_k_time_text_normal);
            timeView.setTextColor(index == 0 ? pressColor : normalColor);

            dayView.setBackgroundResource(index == 1 ? R.drawable.stock_k_time_text_press
                    : R.drawable.stock_k_time_text_normal);
            dayView.setTextColor(index == 1 ? pressColor : normalColor);

            weekView.setBackgroundResource(index == 2 ? R.drawable.stock_k_time_text_press
                    : R.drawable.stock_k_time_text_normal);
            weekView.setTextColor(index == 2 ? pressColor : normalColor);

            monthView.setBackgroundResource(index == 3 ? R.drawable.stock_k_time_text_press
                    : R.drawable.stock_k_time_text_normal);
            monthView.setTextColor(index == 3 ? pressColor : normalColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same styling rule as highlightTimeTab, applied to the three news tabs with indexes 0 to 2.
     * There is no try block here, so a missing view throws to the caller.
     */
    public void highlightNewsTab(int index) {
        TextView cmsNews = (TextView) findViewById(R.id.tv_cms_news);
        TextView notice = (TextView) findViewById(R.id.tv_notice);
        TextView report = (TextView) findViewById(R.id.tv_yanbao);

        int normalColor = getResColor(R.color.black_grey_66_font_color);
        int pressColor = getResColor(R.color.black_text_for_color);

        cmsNews.setBackgroundResource(index == 0 ? R.drawable.stock_k_time_text_press
                : R.drawable.stock_k_time_text_normal);
        cmsNews.setTextColor(index == 0 ? pressColor : normalColor);

        notice.setBackgroundResource(index == 1 ? R.drawable.stock_k_time_text_press
                : R.drawable.stock_k_time_text_normal);
        notice.setTextColor(index == 1 ? pressColor : normalColor);

        report.setBackgroundResource(index == 2 ? R.drawable.stock_k_time_text_press
                : R.drawable.stock_k_time_text_normal);
        report.setTextColor(index == 2 ? pressColor : normalColor);
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg1) {

        }

        /**
         * onPageScrolled reports the left-hand page while a drag is in progress, so the highlight
         * follows the pager during a swipe and after setCurrentItem calls.
         */
        @Override
        public void onPageScrolled(int pos, float pos2, int pos3) {
            highlightTimeTab(pos);
        }

        @Override
        public void onPageSelected(int pos) {

        }
    }

    /**
     * Handles the menu popup. Position 0 opens AvaliableOrderActivity. Position 1 adds the stock
     * to the watch list and position 2 removes it. Position 3 shares a screenshot.
     */
    class MenuItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long id) {
            try {
                if (position == 0) {
                    Intent i = new Intent(context,
                            AvaliableOrderActivity.class);
                    startActivity(i);
                } else if (position == 1 || position == 2) {
                    // A fresh PriceInfo holding only name, market and code is built from the
                    // activity's fields. This works even before any quote has loaded.
                    PriceInfo info = new PriceInfo();
                    info.setName(stockName);
                    info.setMarket(stockMarket);
                    info.setCode(stockCode);
                    Map params = new HashMap();
                    params.put("stock_code", info.getMarket() + ":" + info.getCode());

                    if (position == 1) {
                        // The helper's result decides the toast. The server request (flag 21 to
                        // add, 22 to remove) and the updateChecked flag are only sent when a user
                        // is logged in.
                        boolean success = StockOptionHelper.toggleOptionStock(info, MyApplication.getCurrentUser(), NormalStockChartActivity.this);
                        if (MyApplication.getCurrentUser() != null) {
                            new PriceListRequest(21, NormalStockChartActivity.this, params).startRequest();
                            MyApplication.updateChecked = true;
                        }
                        if (success) {
                            showToast("添加自选成功");
                            MyApplication.pushEnabled = true;
                        } else {
                            showToast("自选已经存在");
                        }

                    } else {

                        boolean success = StockOptionHelper.removeOptionStock(info, MyApplication.getCurrentUser(), NormalStockChartActivity.this);
                        if (MyApplication.getCurrentUser() != null) {
                            new PriceListRequest(22, NormalStockChartActivity.this, params).startRequest();
                            MyApplication.updateChecked = true;
                        }
                        // A failed removal shows no message.
                        if (success) {
                            showToast("删除自选成功");
                            MyApplication.pushEnabled = true;
                        }

                    }
                } else if (position == 3) {
                    // The screen is captured before the share dialog starts, so the image shows
                    // this chart. The current price and change percent are sent as the text
                    // already on screen.
                    String imagePath = AndroidUtils.captureScreen(NormalStockChartActivity.this);
                    Intent i = new Intent(context, ShareSdkDialog.class);
                    i.putExtra("imagePath", imagePath);
                    i.putExtra("type", 1);
                    i.putExtra("code", stockCode);
                    i.putExtra("name", stockName);
                    i.putExtra("now", nowView.getText().toString());
                    i.putExtra("uppercent", changePercentView.getText().toString());
                    startActivity(i);
                }
                // The popup is closed after any menu choice, including positions the code does not
                // handle.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * When a chart touch ends and a quote is held, the store is refreshed from that quote and the
     * full-screen chart opens on the same pager page. Without a quote, nothing happens.
     */
    @Override
    public void onChartTouchEnd() {
        try {
            if (priceInfo != null) {
                StockParamStore.put(StockParamStore.KEY_CODE, priceInfo.getCode());
                StockParamStore.put(StockParamStore.KEY_MARKET, priceInfo.getMarket());
                StockParamStore.put(StockParamStore.KEY_TYPE, priceInfo.getType());
                StockParamStore.put(StockParamStore.KEY_NAME, priceInfo.getName());
                Intent i = new Intent(context, BigStockChartActivity.class);
                i.putExtra("code", priceInfo.getCode());
                i.putExtra("market", priceInfo.getMarket());
                i.putExtra("name", priceInfo.getName());
                i.putExtra("page", viewPager.getCurrentItem());
                startActivity(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels both the Timer and its task, then drops the references, so a later startTimer always
     * begins from nothing.
     */
    protected void stopTimer() {
        try {
            if (timer != null) {// 每次刷新任务，须要清空之前的定时任务
                timer.cancel();
                timerTask.cancel();
            }
            timerTask = null;
            timer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Called on every resume. startTimer replaces any timer that is still running, so repeated
        // resumes never stack refresh tasks.
        startTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // Analytics page end is reported on pause. No matching page start appears in this class.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    /**
     * The first run is 3000 ms after scheduling, then every 3000 ms. java.util.Timer runs the task
     * on its own background thread, not on the UI thread.
     */
    protected void startTimer() {
        try {
            // 启动定时器
            if (timer != null && timerTask != null) {
                // 每次刷新任务，须要清空之前的定时任务
                timer.cancel();
                timerTask.cancel();
            }
            timer = new Timer();
            timerTask = new NormalRefreshTask(this);
            timer.schedule(timerTask, 3000, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This sends the same quote request as loadData; its result arrives in onDataLoaded as flag
     * 305.
     */
    protected void requestStockList() {
        Map params = new HashMap();
        params.put("stock_list", stockMarket + ":" + stockCode);
        new StockRequestTask(305, this, params).startRequest();
    }

    /**
     * The reference is dropped only after finish has been requested. Code that touches viewPager
     * later must handle null.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        viewPager = null;
    }

    /**
     * Serves the four chart fragments in a fixed order: the chart at 0, then 1, 2 and 3 as
     * StockKLineFragment, KChartFragment and MonthKLineFragment. Each fragment is created once and
     * kept in both its own field and fragmentCache.
     */
    class ChartPagerAdapter extends FragmentPagerAdapter {

        Fragment firstFragment;
        Fragment secondFragment;
        Fragment thirdFragment;
        Fragment fourthFragment;

        /**
         * ArrayList.add(index, item) needs index to be no larger than the current size. Pages must
         * therefore first be requested in the order 0, 1, 2, 3. For example, asking for page 2
         * while the list holds one item would throw.
         */
        List fragmentCache = new ArrayList(pageLimit);

        public ChartPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            return getPageFragment(pos);
        }

        @Override
        public int getCount() {
            return pageLimit;
        }

        /**
         * A position outside 0 to 3 returns null.
         */
        private Fragment getPageFragment(int pos) {
            Fragment f = null;
            switch (pos) {
                case 0:
                    if (firstFragment == null) {
                        firstFragment = new StockChartFragment();
                        fragmentCache.add(0, firstFragment);
                    }
                    f = (Fragment) fragmentCache.get(0);
                    break;
                case 1:
                    if (secondFragment == null) {
                        secondFragment = new StockKLineFragment();
                        fragmentCache.add(1, secondFragment);
                    }
                    f = (Fragment) fragmentCache.get(1);
                    break;
                case 2:
                    if (thirdFragment == null) {
                        thirdFragment = new KChartFragment();
                        fragmentCache.add(2, thirdFragment);
                    }
                    f = (Fragment) fragmentCache.get(2);
                    break;
                case 3:
                    if (fourthFragment == null) {
                        fourthFragment = new MonthKLineFragment();
                        fragmentCache.add(3, fourthFragment);
                    }
                    f = (Fragment) fragmentCache.get(3);
                    break;
            }
            return f;
        }

        // 不销毁页面，保留缓存的图表
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    /**
     * Row holder shared by both list adapters. It is stored as the row view's tag so a recycled
     * row skips the findViewById calls.
     */
    class ViewHolder {
        TextView titleView;
        TextView timeView;
    }

    /**
     * Adapter for the article tab. Each item is cast to InfoBean and shown as title and time.
     * getItem always returns null and getItemId always returns 0.
     */
    class InfoListAdapter extends BaseAdapter {

        List items;

        public InfoListAdapter(List items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * A recycled convertView brings its holder through the tag, and only a new row is
         * inflated. Any error, such as a bad cast, is logged and the row keeps its old text.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = convertView;
            try {
                if (convertView != null) {
                    holder = (ViewHolder) view.getTag();
                } else {
                    view = View.inflate(getApplicationContext(),
                            R.layout.item_stock_k_listview_layout, null);
                    holder = new ViewHolder();
                    holder.titleView = (TextView) view.findViewById(R.id.title);
                    holder.timeView = (TextView) view.findViewById(R.id.time);
                    view.setTag(holder);
                }
                holder.titleView.setText(((InfoBean) items.get(position)).getTitle());
                holder.timeView.setText(((InfoBean) items.get(position)).getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Adapter for the notice and report tabs. Its rows use the same layout as InfoListAdapter, but
     * each item is cast to StkNewsInfo and shown with its gather-up time.
     */
    class StkNewsListAdapter extends BaseAdapter {

        List items;

        public StkNewsListAdapter(List items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = convertView;
            try {
                if (convertView != null) {
                    holder = (ViewHolder) view.getTag();
                } else {
                    view = View.inflate(getApplicationContext(),
                            R.layout.item_stock_k_listview_layout, null);
                    holder = new ViewHolder();
                    holder.titleView = (TextView) view.findViewById(R.id.title);
                    holder.timeView = (TextView) view.findViewById(R.id.time);
                    view.setTag(holder);
                }
                holder.titleView.setText(((StkNewsInfo) items.get(position)).getTitle());
                holder.timeView.setText(((StkNewsInfo) items.get(position)).getGatheruptime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Both orientations request portrait, so a rotation to landscape is turned back and the screen
     * stays portrait. Any exception is ignored without logging.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {

        }

    }
}
