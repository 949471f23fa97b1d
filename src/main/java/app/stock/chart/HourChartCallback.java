package app.stock.chart;

import android.support.v4.app.FragmentActivity;

import com.talvivex.stockview.chart.Type;
import com.talvivex.stockview.chart.a_2;
import com.talvivex.stockview.chart.bean.SingleStockInfo;
import com.talvivex.stockview.chart.h_2;

/**
 * Forwards the chart's touch callbacks to the hosting activity, tagged as the hour chart. It does
 * nothing while the fragment is detached or when the activity does not implement a_2.
 */
class HourChartCallback implements h_2 {


    final StockChartFragment fragment;
    HourChartCallback(StockChartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(SingleStockInfo singleStockInfo) {
        try {
            // getActivity() returns null once the fragment is detached, hence the null check.
            FragmentActivity activity = fragment.getActivity();
            if(null != activity && activity instanceof a_2){
                ((a_2)activity).a(singleStockInfo, Type.HOUR);
            }
        } catch (Exception e) {
            // Exceptions are only printed, never passed back to the chart.
            e.printStackTrace();
        }
    }

    @Override
    public void a(boolean isBigChart) {
        try {
            FragmentActivity activity = fragment.getActivity();
            if(null != activity && activity instanceof a_2){
                ((a_2)activity).b(isBigChart);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void a() {
        try {
            FragmentActivity activity = fragment.getActivity();
            if(null != activity && activity instanceof a_2){
                ((a_2)activity).i();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
