/*
 * Forwards a tap in NormalStockIndexActivity's third list to openStockDetail, passing that
 * activity's reportData and the tapped position.
 */
package com.talvivex.stockview;

import android.view.View;
import android.widget.AdapterView;

class IndexThirdListClickListener implements AdapterView.OnItemClickListener {

	final NormalStockIndexActivity outerActivity;
	
	IndexThirdListClickListener(NormalStockIndexActivity activity) {
		this.outerActivity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long arg3) {
		outerActivity.openStockDetail(outerActivity.reportData, position);
	}
	
 }
