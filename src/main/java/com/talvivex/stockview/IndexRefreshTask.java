/*
 * Reloads stock info in NormalStockIndexActivity on each timer run, skipping runs while its
 * resumed flag is false.
 */
package com.talvivex.stockview;

import java.util.TimerTask;

class IndexRefreshTask extends TimerTask {

	final NormalStockIndexActivity outerActivity;
	
	IndexRefreshTask(NormalStockIndexActivity activity) {
		this.outerActivity = activity;
	}
	
	@Override
	public void run() {
		if (outerActivity.resumed)
			outerActivity.requestStockInfo();
	}

}
