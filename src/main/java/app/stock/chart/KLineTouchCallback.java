/*
 * Forwards touch events from a daily K-line chart to the activity hosting a StockKLineFragment,
 * and tags each selected bar with Type.DAY. Each method looks up the fragment's activity at call
 * time. It relays the event only when that activity implements StockDataCallback. If the fragment
 * is detached and getActivity returns null, or the activity is of another type, the event is
 * dropped.
 */
package app.stock.chart;

import android.support.v4.app.FragmentActivity;

import com.talvivex.stockview.chart.StockDataCallback;
import com.talvivex.stockview.chart.TouchCallback;
import com.talvivex.stockview.chart.Type;
import com.talvivex.stockview.chart.bean.SingleStockInfo;

class KLineTouchCallback implements TouchCallback {

	final StockKLineFragment stockKLineFragment;

	KLineTouchCallback(StockKLineFragment stockKLineFragment) {
		this.stockKLineFragment = stockKLineFragment;
	}

	@Override
	public void onSelected(SingleStockInfo singleStockInfo) {
		FragmentActivity activity = stockKLineFragment.getActivity();
		if (activity instanceof StockDataCallback) {
           ((StockDataCallback) activity).showStockInfo(singleStockInfo, Type.DAY);
		}
	}

	@Override
	public void onShowDataChanged(boolean isShowData) {
		FragmentActivity activity = stockKLineFragment.getActivity();
		if (activity instanceof StockDataCallback) {
           ((StockDataCallback) activity).setShowData(isShowData);
		}
	}

	@Override
	public void onTouchEnd() {
		FragmentActivity activity = stockKLineFragment.getActivity();
		if (activity instanceof StockDataCallback) {
           ((StockDataCallback) activity).onChartTouchEnd();
		}

	}

}
