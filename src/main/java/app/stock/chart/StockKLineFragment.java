/*
 * Shows a daily K-line chart for the stock whose code and market are held in StockParamStore. The
 * list comes from one of three places: a list saved on pause, a preloaded KLINE_LIST in the store,
 * or a network request with code 302. The preloaded and network paths both end in requestSuccess,
 * which hides the loader, reveals the chart and passes the list to showStockList. Chart touches go
 * out through KLineTouchCallback.
 */
package app.stock.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.fragment.BaseFragment;

import com.jalvirex.sidiinfo.lhb.R;
import com.jalvirex.limitup.android.widget.CircleLoadingView;
import com.talvivex.stockview.chart.StockParamStore;
import com.talvivex.stockview.chart.StockRequestTask;
import com.talvivex.stockview.chart.StockView;
import com.talvivex.stockview.chart.Type;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockKLineFragment extends BaseFragment {
    StockView stockView;
    CircleLoadingView loadingView;
    boolean bigChart;
    private List stockList;
    /**
     * Number of bars to request and to pass to the view as its original size; it is sent as the
     * string "60" in the count parameter.
     */
    private int displayCount = 60;

    @Override
    public void onResume() {
        super.onResume();
        try {
            List list = (List) StockParamStore.get(StockParamStore.KLINE_SAVED_LIST, List.class);
            // Only a non-empty saved list replaces the current one, so resuming with nothing saved
            // keeps what is already shown.
            if (list != null && !list.isEmpty()) {
                stockList = list;
                showStockList(stockList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    @Override
    public void onPause() {
        super.onPause();
        // Saves the current list, which is null if nothing has loaded yet, so onResume can redraw
        // it without a request.
        StockParamStore.put(StockParamStore.KLINE_SAVED_LIST, stockList);
    }



    @Override
    protected View initContentView(LayoutInflater inflater) {
        return View.inflate(mContext, R.layout.chart_stock_k_chart, null);
    }

    public void setBigChart(boolean isBigChart) {
        this.bigChart = isBigChart;
    }

    @Override
    protected void initViewById(View V) {
        stockView = (StockView) $(R.id.stock_view);
        // The flag is read only here, so setBigChart must be called before the views are bound.
        stockView.setIsBigChart(bigChart);
        loadingView = (CircleLoadingView) $(R.id.loading_view);

    }

    @Override
    protected void initListener() {

        try {
            stockView.setTouchCallback(new KLineTouchCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        try {
            String stock_code = (String) StockParamStore.get(StockParamStore.KEY_CODE, String.class);
            String marketType = (String) StockParamStore.get(StockParamStore.KEY_MARKET, String.class);
            if (stockView != null) {
                loadingView.showLoading();
                stockView.setVisibility(View.GONE);
                List list = (List) StockParamStore.get(StockParamStore.KLINE_LIST, List.class);
                if (list != null && !list.isEmpty()) {
                    // Sends the preloaded list through the same success path as a network
                    // response, using the same code 302.
                    requestSuccess(list, 302);
                } else {
                    Map params = new HashMap();
                    params.put("stock_code", stock_code);
                    params.put("market", marketType);
                    params.put("type", Type.DAY.getValue());
                    params.put("count", displayCount + "");
                    StockRequestTask task = new StockRequestTask(302, this, params);
                    task.startRequestByCode(1);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            // Reloads only on becoming visible with no list yet. initData does nothing until
            // stockView exists.
            if (stockList == null || stockList.isEmpty()) {
                initData(null);
            }
        }
    }

    @Override
    public void requestFail(Object promptWords, int responseType) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void requestSuccess(Object response, int responseType) {
        try {
            loadingView.hiden();
            stockView.setVisibility(View.VISIBLE);
            // Any other code still hides the loader and shows the chart but leaves the data
            // unchanged.
            if (responseType == 302 && response instanceof List) {
                stockList = (List) response;
                showStockList(stockList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showStockList(List stockList) {
        stockView.setStockList(stockList);
        stockView.setOriSize(displayCount);
        stockView.invalidate();
    }

}
