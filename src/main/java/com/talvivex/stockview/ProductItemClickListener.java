/*
 * Opens ProductInfoItemActivity for the tapped entry of NormalStockChartActivity's newsList,
 * passing it as the "bean" extra.
 */
package com.talvivex.stockview;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalvirex.limitup.android.ProductInfoItemActivity;
import com.jalvirex.limitup.android.bean.InfoBean;

class ProductItemClickListener implements AdapterView.OnItemClickListener {
	final NormalStockChartActivity outerActivity;

	ProductItemClickListener(NormalStockChartActivity activity) {
		this.outerActivity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// This returns early when newsList is null or holds no entry at position.
		if (outerActivity.newsList == null
				|| outerActivity.newsList.size() <= position) {
			return;
		} else {
			Intent intent = new Intent(outerActivity.context,
					ProductInfoItemActivity.class);
			// The cast means a newsList entry that is not an InfoBean throws ClassCastException
			// here, before any activity starts.
			intent.putExtra("bean",
					(InfoBean) outerActivity.newsList.get(position));
			outerActivity.startActivity(intent);
		}
	}
}
