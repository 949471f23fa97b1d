/*
 * Forwards a tap in NormalStockIndexActivity's second list to openStockDetail, passing that
 * activity's noticeData and the tapped position.
 */
package com.talvivex.stockview;

import android.view.View;
import android.widget.AdapterView;

class IndexSecondListClickListener implements AdapterView.OnItemClickListener {

	final NormalStockIndexActivity outerActivity;
	
	IndexSecondListClickListener(NormalStockIndexActivity activity) {
		this.outerActivity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long arg3) {
		outerActivity.openStockDetail(outerActivity.noticeData, position);
	}
	
}
