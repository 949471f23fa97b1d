/*
 * Reloads the stock list in NormalStockChartActivity on each timer run, skipping runs while its
 * resumed flag is false.
 */
package com.talvivex.stockview;

import java.util.TimerTask;

class NormalRefreshTask extends TimerTask {

	final NormalStockChartActivity outerActivity;

	NormalRefreshTask(NormalStockChartActivity activity) {
		outerActivity = activity;
	}

	@Override
	public void run() {
		if (outerActivity.resumed)
			outerActivity.requestStockList();
	}

}
