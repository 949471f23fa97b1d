/*
 * Each callback looks up the fragment's activity at the moment it fires, not when the callback is
 * built, so events follow whichever activity currently hosts the fragment. An exception thrown
 * while forwarding is printed rather than passed back to the chart's touch handling.
 */
package app.stock.chart;

import android.support.v4.app.FragmentActivity;

import com.talvivex.stockview.chart.StockDataCallback;
import com.talvivex.stockview.chart.TouchCallback;
import com.talvivex.stockview.chart.Type;
import com.talvivex.stockview.chart.bean.SingleStockInfo;

/**
 * Forwards the chart's touch callbacks to the hosting activity, tagged as the hour chart. It does
 * nothing while the fragment is detached or when the activity does not implement
 * StockDataCallback.
 */
class HourChartCallback implements TouchCallback {


    /**
     * Only the fragment is held, never the activity, so a recreated activity is picked up on the
     * next event.
     */
    final StockChartFragment fragment;
    HourChartCallback(StockChartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelected(SingleStockInfo singleStockInfo) {
        try {
            // Returns null while the fragment is detached, which the check below turns into a
            // silent no-op.
            FragmentActivity activity = fragment.getActivity();
            if(null != activity && activity instanceof StockDataCallback){
                ((StockDataCallback)activity).showStockInfo(singleStockInfo, Type.HOUR);
            }
        } catch (Exception e) {
            // Swallowed so a failing activity handler cannot break the chart's gesture processing.
            e.printStackTrace();
        }
    }

    @Override
    public void onShowDataChanged(boolean isShowData) {
        try {
            FragmentActivity activity = fragment.getActivity();
            if(null != activity && activity instanceof StockDataCallback){
                ((StockDataCallback)activity).setShowData(isShowData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTouchEnd() {
        try {
            FragmentActivity activity = fragment.getActivity();
            if(null != activity && activity instanceof StockDataCallback){
                ((StockDataCallback)activity).onChartTouchEnd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
