/*
 * Relays touch events from a monthly K-line chart to the activity hosting a MonthKLineFragment,
 * and tags selections with Type.MONTH. Each method fetches the fragment's activity when it is
 * called. It forwards only when that activity implements StockDataCallback, so a null or foreign
 * activity drops the event.
 */
package app.stock.chart;

import android.support.v4.app.FragmentActivity;

import com.talvivex.stockview.chart.StockDataCallback;
import com.talvivex.stockview.chart.TouchCallback;
import com.talvivex.stockview.chart.Type;
import com.talvivex.stockview.chart.bean.SingleStockInfo;

class MonthKLineTouchCallback implements TouchCallback {

	final MonthKLineFragment monthKLineFragment;

	MonthKLineTouchCallback(MonthKLineFragment monthKLineFragment) {
		this.monthKLineFragment = monthKLineFragment;
	}

	@Override
	public void onSelected(SingleStockInfo singleStockInfo) {
		// Any exception thrown while forwarding, including one from the activity's own handler, is
		// printed and swallowed, so the chart's touch handling keeps going.
		try {
            FragmentActivity activity = monthKLineFragment.getActivity();
            if (activity instanceof StockDataCallback) {
               ((StockDataCallback) activity).showStockInfo(singleStockInfo, Type.MONTH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	public void onShowDataChanged(boolean isShowData) {
		try {
            FragmentActivity activity = monthKLineFragment.getActivity();
            if (activity instanceof StockDataCallback) {
               ((StockDataCallback) activity).setShowData(isShowData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

	}

	@Override
	public void onTouchEnd() {
		try {
            FragmentActivity activity = monthKLineFragment.getActivity();
            if (activity instanceof StockDataCallback) {
               ((StockDataCallback) activity).onChartTouchEnd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
}
