/*
 * Opens InfoItemActivity for the tapped entry of NormalStockChartActivity's noticeList. The
 * StkNewsInfo is marked with type 0 and passed as the "bean" extra.
 */
package com.talvivex.stockview;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalvirex.limitup.android.InfoItemActivity;
import com.jalvirex.limitup.android.bean.StkNewsInfo;

class NewsTypeZeroClickListener implements AdapterView.OnItemClickListener {

	final NormalStockChartActivity outerActivity;
	
	NewsTypeZeroClickListener(NormalStockChartActivity activity) {
		this.outerActivity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// This returns early when noticeList is null or holds no entry at position.
		if (outerActivity.noticeList == null
				|| outerActivity.noticeList.size() <= position) {
			return;
		}
		Intent intent = new Intent(outerActivity.context,
				InfoItemActivity.class);
		StkNewsInfo info = (StkNewsInfo) outerActivity.noticeList.get(position);
		// info is the list's own object, so type 0 also stays on the entry in noticeList.
		info.setType(0);
		intent.putExtra("bean", info);
		
		outerActivity.startActivity(intent);
	}

}
