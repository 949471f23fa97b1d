/*
 * Closes the search through closeSearch, then finishes the stock search activity on every click.
 */
package com.jalvirex.limitup.android;

import android.view.View;

class StockSearchCloseListener implements View.OnClickListener {

	final MarketStockSearchActivity owner;

	StockSearchCloseListener(MarketStockSearchActivity owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View arg0) {
		owner.closeSearch();
		owner.finish();
	}
}
