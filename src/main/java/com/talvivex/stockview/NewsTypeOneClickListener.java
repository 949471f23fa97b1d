/*
 * Opens InfoItemActivity for the tapped entry of NormalStockChartActivity's reportList. The
 * StkNewsInfo is marked with type 1 and passed as the "bean" extra.
 */
package com.talvivex.stockview;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalvirex.limitup.android.InfoItemActivity;
import com.jalvirex.limitup.android.bean.StkNewsInfo;

class NewsTypeOneClickListener implements AdapterView.OnItemClickListener {

	final NormalStockChartActivity outerActivity;
	
	NewsTypeOneClickListener(NormalStockChartActivity activity) {
		this.outerActivity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// This returns early when reportList is null or holds no entry at position.
		if (outerActivity.reportList == null
				|| outerActivity.reportList.size() <= position) {
			return;
		}
		Intent intent = new Intent(outerActivity.context,
				InfoItemActivity.class);
		StkNewsInfo info = (StkNewsInfo) outerActivity.reportList.get(position);
		// info is the list's own object, so type 1 also stays on the entry in reportList.
		info.setType(1);
		intent.putExtra("bean", info);
		
		outerActivity.startActivity(intent);
	}

}
