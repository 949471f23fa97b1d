/*
 * Shows an intraday (Type.HOUR) chart and a price header for the stock held in StockParamStore.
 * Loading is a two-step chain. First initData obtains a PriceInfo, from the store or through
 * request 305. Then showPriceInfo obtains the minute list, from the store's TIME_LIST or through
 * request 300. Every response arrives in requestSuccess, which routes by code: 300 fills the
 * chart, 305 continues the chain and 304 is ignored. The price info is also pushed to a hosting
 * StockDataCallback activity.
 */
package app.stock.chart;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import app.fragment.BaseFragment;

import com.jalvirex.limitup.android.bean.PriceInfo;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.common.LogUtil;
import com.jalvirex.limitup.android.widget.CircleLoadingView;
import com.talvivex.stockview.chart.StockDataCallback;
import com.talvivex.stockview.chart.StockParamStore;
import com.talvivex.stockview.chart.StockRequestTask;
import com.talvivex.stockview.chart.TimeKChartView;
import com.talvivex.stockview.chart.Type;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeChartFragment extends BaseFragment {
    TimeKChartView chartView;
    CircleLoadingView loadingView;
    private List stockList;
    /**
     * Number of intraday points to request and the view's original size; it is sent as "240" in
     * the count parameter.
     */
    private int displayCount = 240;
    private PriceInfo priceInfo;

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected View initContentView(LayoutInflater inflater) {
        return View.inflate(mContext, R.layout.index_chart_stock_time_chart, null);
    }

    @Override
    protected void initViewById(View V) {
        chartView = (TimeKChartView) $(R.id.stock_view);
        loadingView = (CircleLoadingView) $(R.id.loading_view);
    }

    @Override
    protected void initListener() {
        chartView.setTouchCallback(new TimeChartTouchCallback(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Nothing loads until both the views exist and the page is visible; setUserVisibleHint
        // retries once the user sees the page.
        if (chartView != null && getUserVisibleHint()) {
            loadingView.showLoading();
            chartView.setVisibility(View.GONE);
            String stock_code = (String) StockParamStore.get(StockParamStore.KEY_CODE, String.class);
            String marketType = (String) StockParamStore.get(StockParamStore.KEY_MARKET, String.class);
            PriceInfo priceInfo = (PriceInfo) StockParamStore.get(StockParamStore.KEY_PRICE_INFO, PriceInfo.class);
            if (priceInfo != null) {
                showPriceInfo(priceInfo);

            } else {
                Map params = new HashMap();
                // The quote request names the stock as the market and code joined by a colon.
                params.put("stock_list", marketType + ":" + stock_code);
                StockRequestTask task = new StockRequestTask(305, this, params);
                task.startRequest();
            }

        }

    }

    @Override
    public void requestSuccess(Object response, int responseType) {
        // The chart is shown for every code, but the loader is hidden only for minute data (300),
        // so it stays up while a 305 response continues the chain.
        chartView.setVisibility(View.VISIBLE);
        if (responseType == 300) {
            loadingView.hiden();
            if (response instanceof List) {
                stockList = (List) response;
                showStockList(stockList);
            }
        } else if (responseType == 304) {
            // nothing to do for this response
        } else if (responseType == 305) {
            showPriceInfo((PriceInfo) response);
        }
    }

    private void showPriceInfo(PriceInfo priceInfo) {
        List list = (List) StockParamStore.get(StockParamStore.TIME_LIST, List.class);
        // A preloaded minute list goes through requestSuccess with code 300, so it takes the same
        // display path as fetched data.
        if (list != null && !list.isEmpty()) {
            LogUtil.log("fenshitime", "fenshitime有数据..");
            requestSuccess(list, 300);
        } else {
            LogUtil.log("fenshitime", "fenshitime无数据..");
            Map params = new HashMap();
            String stock_code = (String) StockParamStore.get(StockParamStore.KEY_CODE, String.class);
            String marketType = (String) StockParamStore.get(StockParamStore.KEY_MARKET, String.class);
            params.put("stock_code", stock_code);
            params.put("market", marketType);
            params.put("type", Type.HOUR.getValue());
            params.put("count", displayCount + "");
            StockRequestTask task = new StockRequestTask(300, this, params);
            task.startRequest();
        }
        // Kept for setUserVisibleHint, and set even while the minute request is still pending.
        this.priceInfo = priceInfo;
        FragmentActivity activity = getActivity();
        if (activity instanceof StockDataCallback) {
            ((StockDataCallback) activity).showStockInfo(this.priceInfo, Type.HOUR);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            // If either the quote or the minute list is missing, the whole chain restarts from
            // initData, including the quote fetch.
            if (stockList == null || stockList.isEmpty() || priceInfo == null) {
                initData(null);
            }

        }
    }

    @Override
    public void requestFail(Object promptWords, int responseType) {

    }

    public void showStockList(List stockList) {
        chartView.setStockList(stockList);
        chartView.setOriSize(displayCount);
        chartView.invalidate();
    }

}
