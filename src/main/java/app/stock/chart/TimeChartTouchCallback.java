/*
 * Forwards touch events from the intraday chart to the activity hosting a TimeChartFragment, and
 * tags selections with Type.HOUR. Each method reads the fragment's activity at call time. It
 * relays the event only when that activity implements StockDataCallback. If the fragment is
 * detached or the activity is of another type, the event is silently dropped.
 */
package app.stock.chart;

import android.support.v4.app.FragmentActivity;

import com.talvivex.stockview.chart.StockDataCallback;
import com.talvivex.stockview.chart.TouchCallback;
import com.talvivex.stockview.chart.Type;
import com.talvivex.stockview.chart.bean.SingleStockInfo;

class TimeChartTouchCallback implements TouchCallback {

	final TimeChartFragment timeChartFragment;

	TimeChartTouchCallback(TimeChartFragment timeChartFragment) {
		this.timeChartFragment = timeChartFragment;
	}

	@Override
	public void onSelected(SingleStockInfo timeStockInfo) {
		FragmentActivity activity = timeChartFragment.getActivity();
		if (activity instanceof StockDataCallback) {
           ((StockDataCallback) activity).showStockInfo(timeStockInfo, Type.HOUR);
		}
	}

	@Override
	public void onShowDataChanged(boolean isShowData) {
		FragmentActivity activity = timeChartFragment.getActivity();
		if (activity instanceof StockDataCallback) {
           ((StockDataCallback) activity).setShowData(isShowData);
		}
	}

	@Override
	public void onTouchEnd() {
		FragmentActivity activity = timeChartFragment.getActivity();
		if (activity instanceof StockDataCallback) {
           ((StockDataCallback) activity).onChartTouchEnd();
		}

	}

}
