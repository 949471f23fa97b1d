/*
 * Any touch on the view marks the stock keyboard busy and shows it, consuming the event so the
 * view's own touch handling never runs.
 */
package com.jalvirex.limitup.android;

import android.view.MotionEvent;
import android.view.View;

class StockSearchTouchListener implements View.OnTouchListener {

	final MarketStockSearchActivity owner;

	StockSearchTouchListener(MarketStockSearchActivity owner){
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		owner.keyboardHelper.setBusy(true);
		owner.keyboardHelper.show();
		return true;
	}
}
