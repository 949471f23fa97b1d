/*
 * Binds a StockView and a loading view, then asks for the month series once the views exist and
 * the page is visible with nothing shown. requestSuccess keeps a 303 list as stockList and draws
 * it through showStockList. onPause writes stockList to StockParamStore, and onResume reads it
 * back and redraws when it is non-empty. The stock code and market come from the same
 * StockParamStore, so they must be stored before any request is sent.
 */
package app.stock.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.fragment.BaseFragment;

import com.jalvirex.limitup.android.widget.CircleLoadingView;
import com.jalvirex.sidiinfo.lhb.R;
import com.talvivex.stockview.chart.StockParamStore;
import com.talvivex.stockview.chart.StockRequestTask;
import com.talvivex.stockview.chart.StockView;
import com.talvivex.stockview.chart.Type;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Month K-line chart of 60 points (Type.MONTH, request 303), built like StockKLineFragment. The
 * shown list is saved on pause and restored on resume under the month's own key.
 */
public class MonthKLineFragment extends BaseFragment {
    StockView stockView;
    CircleLoadingView loadingView;
    boolean bigChart;
    private List stockList;
    /**
     * Used as both the requested count and the size given to setOriSize, so changing it changes
     * both.
     */
    private int displayCount = 60;

    @Override
    public void onResume() {
        super.onResume();
        List list = (List) StockParamStore.get(StockParamStore.MONTH_SAVED_LIST, List.class);
        // A null or empty saved list leaves the current chart as it is; a non-empty one replaces
        // it on every resume.
        if (list != null && !list.isEmpty()) {
            stockList = list;
            showStockList(stockList);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // stockList is still null here if no response has arrived yet, and onResume then skips it.
        StockParamStore.put(StockParamStore.MONTH_SAVED_LIST, stockList);
    }

    @Override
    protected View initContentView(LayoutInflater inflater) {
        return View.inflate(mContext, R.layout.chart_stock_k_chart, null);
    }

    public void setBigChart(boolean isBigChart) {
        this.bigChart = isBigChart;
    }

    @Override
    protected void initViewById(View view) {
        stockView = (StockView) $(R.id.stock_view);
        // bigChart is applied only here, so setBigChart must be called before the views are bound.
        stockView.setIsBigChart(bigChart);
        loadingView = (CircleLoadingView) $(R.id.loading_view);
    }

    @Override
    protected void initListener() {
        stockView.setTouchCallback(new MonthKLineTouchCallback(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (stockView != null) {
            // The spinner shows and the chart hides until requestSuccess reverses both.
            loadingView.showLoading();
            stockView.setVisibility(View.GONE);
            Map params = new HashMap();
            params.put("stock_code", StockParamStore.get(StockParamStore.KEY_CODE, String.class));
            params.put("market", StockParamStore.get(StockParamStore.KEY_MARKET, String.class));
            params.put("type", Type.MONTH.getValue());
            params.put("count", displayCount + "");
            // Tagged 303, which requestSuccess checks before it accepts the response.
            new StockRequestTask(303, this, params).startRequestByCode(1);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only while nothing is shown; before the views are bound initData does nothing.
        if (getUserVisibleHint() && (stockList == null || stockList.isEmpty())) {
            initData(null);
        }
    }

    @Override
    public void requestSuccess(Object response, int responseType) {
        // The spinner is hidden and the chart shown for every response type, but only a 303 List
        // replaces stockList.
        loadingView.hiden();
        stockView.setVisibility(View.VISIBLE);
        if (responseType == 303 && response instanceof List) {
            stockList = (List) response;
            showStockList(stockList);
        }
    }

    public void showStockList(List stockList) {
        stockView.setStockList(stockList);
        stockView.setOriSize(displayCount);
        // Called after the list and size are set, so the view redraws with both.
        stockView.invalidate();
    }
}
