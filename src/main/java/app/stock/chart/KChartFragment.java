/*
 * Shows a weekly chart for the stock whose code and market sit in StockParamStore. initData fills
 * the chart either from a cached weekly list or by starting a request tagged 301. Both paths end
 * in requestSuccess, which hides the spinner, keeps the list in stockList and pushes it into the
 * StockView. onPause saves stockList to a separate store key, and onResume redraws from it.
 * setUserVisibleHint starts loading only once the page becomes visible while no data has arrived.
 */
package app.stock.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.fragment.BaseFragment;

import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.common.LogUtil;
import com.jalvirex.limitup.android.widget.CircleLoadingView;
import com.talvivex.stockview.chart.StockParamStore;
import com.talvivex.stockview.chart.StockRequestTask;
import com.talvivex.stockview.chart.StockView;
import com.talvivex.stockview.chart.Type;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KChartFragment extends BaseFragment{

    StockView stockView;
    CircleLoadingView loadingView;

    boolean bigChart;
    /**
     * One value serves as both the requested point count and the chart's original size, so the two
     * stay in step.
     */
    private int pointCount = 60;

    /**
     * Null or empty means no data yet, and setUserVisibleHint uses that to decide whether to load
     * again.
     */
    private List stockList;

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Only a non-empty saved list replaces the current one, so an empty save never blanks
            // a chart that already has data.
            List stockList = (List) StockParamStore.get(StockParamStore.WEEK_SAVED_LIST, List.class);
            if(null != stockList && !stockList.isEmpty()){
                this.stockList = stockList;
                updateStockList(this.stockList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saves whatever is displayed, possibly null, so the next onResume can redraw it without a
        // new request.
        StockParamStore.put(StockParamStore.WEEK_SAVED_LIST, stockList);
    }

    @Override
    protected View initContentView(LayoutInflater inflater) {
        View view = View.inflate(mContext, R.layout.chart_stock_k_chart, null);
        return view;
    }

    public void setBigChart(boolean bigChart){
        this.bigChart = bigChart;
    }

    @Override
    protected void initViewById(View view) {
        stockView = (StockView) $(R.id.stock_view);
        // The flag is read only here, so setBigChart must be called before the views are created
        // to take effect.
        stockView.setIsBigChart(bigChart);
        loadingView = (CircleLoadingView) $(R.id.loading_view);
    }

    @Override
    protected void initListener() {
        try {
            stockView.setTouchCallback(new WeekChartCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData(Bundle args) {
        try {
            String code = (String) StockParamStore.get(StockParamStore.KEY_CODE, String.class);
            String market = (String) StockParamStore.get(StockParamStore.KEY_MARKET, String.class);

            // initData can run from setUserVisibleHint before the views exist; this check then
            // skips everything, including the loadingView calls.
            if(null != stockView){
                loadingView.showLoading();
                stockView.setVisibility(View.GONE);

                // Use the cached weekly data if present, otherwise request it
                List stockList = (List) StockParamStore.get(StockParamStore.WEEK_LIST, List.class);
                if(null != stockList && !stockList.isEmpty()){
                    LogUtil.log("fenshitime", "week有数据..");
                    // The cached list goes through the same success path with the same tag 301, so
                    // the spinner and visibility are handled identically to a network reply.
                    requestSuccess(stockList, 301);
                }else {
                    LogUtil.log("fenshitime", "week无数据..");
                    Map params = new HashMap();
                    params.put("stock_code", code);
                    params.put("market", market);
                    params.put("type", Type.WEEK.getValue());
                    params.put("count", pointCount+"");
                    // The tag 301 must match the check in requestSuccess, or the reply would hide
                    // the spinner without drawing anything.
                    StockRequestTask task = new StockRequestTask(301, this, params);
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
        // For example, the page becomes visible with stockList still null, so a load starts. Once
        // data has arrived, later visibility changes request nothing.
        if(getUserVisibleHint() && ((null == stockList) || stockList.isEmpty())){
            initData(null);
        }
    }

    @Override
    public void requestFail(Object object, int requestType) {

    }

    @Override
    public void requestSuccess(Object object, int requestType) {
        try {
            // The chart is revealed before the type check, so any success reply ends the loading
            // state even if it is not a 301 list.
            loadingView.hiden();
            stockView.setVisibility(View.VISIBLE);

            if(requestType == 301 && object instanceof List){
                stockList = (List) object;
                updateStockList(stockList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateStockList(List stockList) {
        try {
            // The list is set first, then the size, then invalidate so the redraw sees both.
            stockView.setStockList(stockList);
            stockView.setOriSize(pointCount);
            stockView.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
