/*
 * Shows one stock's quote and intraday series in a TimeKChartView, using market and code read from
 * StockParamStore. initData runs only once the views exist and the page is user-visible. It uses a
 * stored PriceInfo when there is one; otherwise it first requests 305. requestSuccess takes both
 * responses: the 305 quote is stored and handed to showPriceInfo, which calls refresh to request
 * 300, and the 300 list is drawn. setUserVisibleHint reruns initData while the list or quote is
 * still missing.
 */
package app.stock.chart;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import app.fragment.BaseFragment;

import com.jalvirex.limitup.android.bean.PriceInfo;
import com.jalvirex.limitup.android.widget.CircleLoadingView;
import com.jalvirex.sidiinfo.lhb.R;
import com.talvivex.stockview.chart.StockDataCallback;
import com.talvivex.stockview.chart.StockParamStore;
import com.talvivex.stockview.chart.StockRequestTask;
import com.talvivex.stockview.chart.TimeKChartView;
import com.talvivex.stockview.chart.Type;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Intraday chart of a single stock (Type.HOUR, 240 points). Like TimeChartFragment it loads the
 * quote (305) when none is stored, then the series (300). While the page is resumed and visible,
 * a timer reloads the series every 3 s.
 */
public class StockChartFragment extends BaseFragment {
    TimeKChartView chartView;
    CircleLoadingView loadingView;
    boolean bigChart;
    private List stockList;
    /**
     * Used both as the "count" sent with request 300 and as the chart's original size, so the two
     * always agree.
     */
    private int displayCount = 240;
    private PriceInfo priceInfo;
    /**
     * Each onResume makes a new timer and onPause cancels it.
     */
    private Timer timer;

    @Override
    public void onResume() {
        super.onResume();
        // A cancelled java.util.Timer cannot schedule again, so a new instance is needed on every
        // resume.
        timer = new Timer();
        // The first run comes 3000 ms after resume and then every 3000 ms, on the timer's own
        // thread rather than the UI thread.
        timer.schedule(new DelayedShowTask(this), 3000, 3000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Without this cancel, the timer thread would keep firing after the page is paused.
        timer.cancel();
    }

    @Override
    protected View initContentView(LayoutInflater inflater) {
        return View.inflate(mContext, R.layout.index_chart_stock_time_chart, null);
    }

    public void setBigChart(boolean bigChart) {
        this.bigChart = bigChart;
    }

    @Override
    protected void initViewById(View view) {
        chartView = (TimeKChartView) $(R.id.stock_view);
        // bigChart is read only here, so setBigChart must be called before the views are built to
        // have any effect.
        chartView.setIsBigChart(bigChart);
        loadingView = (CircleLoadingView) $(R.id.loading_view);
    }

    @Override
    protected void initListener() {
        chartView.setTouchCallback(new HourChartCallback(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // chartView is still null when setUserVisibleHint runs before the view exists; that call
        // then does nothing, and a later visible call retries.
        if (chartView != null && getUserVisibleHint()) {
            PriceInfo priceInfo = (PriceInfo) StockParamStore.get(StockParamStore.KEY_PRICE_INFO, PriceInfo.class);
            if (priceInfo != null) {
                showPriceInfo(priceInfo);
            } else {
                loadingView.showLoading();
                chartView.setVisibility(View.GONE);
                Map params = new HashMap();
                // The stock is given as "market:code", e.g. market "sh" and code "600000" give
                // "sh:600000".
                params.put("stock_list", StockParamStore.get(StockParamStore.KEY_MARKET, String.class) + ":"
                        + StockParamStore.get(StockParamStore.KEY_CODE, String.class));
                new StockRequestTask(305, this, params).startRequest();
            }
        }
    }

    /**
     * Requests the series. Called on the UI thread it shows the loading view; called by the timer
     * it does not touch the views.
     */
    void refresh() {
        // Views may be touched only on the main thread. A call from the timer skips this and only
        // sends the request.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadingView.showLoading();
            chartView.setVisibility(View.GONE);
        }
        Map params = new HashMap();
        params.put("stock_code", StockParamStore.get(StockParamStore.KEY_CODE, String.class));
        params.put("market", StockParamStore.get(StockParamStore.KEY_MARKET, String.class));
        params.put("type", Type.HOUR.getValue());
        params.put("count", displayCount + "");
        new StockRequestTask(300, this, params).startRequest();
    }

    @Override
    public void requestSuccess(Object response, int responseType) {
        if (responseType == 300) {
            // The loading view is hidden and the chart shown even when the response is not a List.
            loadingView.hiden();
            chartView.setVisibility(View.VISIBLE);
            if (response instanceof List) {
                // Keeping the list stops setUserVisibleHint from reloading on the next visible
                // call.
                stockList = (List) response;
                showStockList(stockList);
            }
        } else if (responseType == 305 && response instanceof PriceInfo) {
            // Kept as the stock's quote, which the big chart's header falls back on.
            StockParamStore.put(StockParamStore.KEY_PRICE_INFO, response);
            showPriceInfo((PriceInfo) response);
        }
    }

    /**
     * Keeps the quote, loads the series and tells the activity, tagged Type.HOUR.
     */
    private void showPriceInfo(PriceInfo priceInfo) {
        // Also checked by setUserVisibleHint; a null quote means the page loads again.
        this.priceInfo = priceInfo;
        refresh();
        FragmentActivity activity = getActivity();
        if (activity instanceof StockDataCallback) {
            ((StockDataCallback) activity).showStockInfo(priceInfo, Type.HOUR);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getUserVisibleHint is read after super, so it already holds the new value.
        if (getUserVisibleHint() && (stockList == null || stockList.isEmpty() || priceInfo == null)) {
            initData(null);
        }
    }

    public void showStockList(List stockList) {
        chartView.setStockList(stockList);
        chartView.setOriSize(displayCount);
        chartView.invalidate();
    }
}
