/*
 * Forwards a tap in NormalStockIndexActivity's first list to openStockDetail, passing that
 * activity's newsData and the tapped position.
 */
package com.talvivex.stockview;

import android.view.View;
import android.widget.AdapterView;

class IndexFirstListClickListener implements AdapterView.OnItemClickListener {

	final NormalStockIndexActivity outerActivity;

	IndexFirstListClickListener(NormalStockIndexActivity activity) {
		this.outerActivity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long arg3) {
		outerActivity.openStockDetail(outerActivity.newsData, position);
	}
}
