package com.jalvirex.limitup.android;

import stock.KeyboardHelper;

class StockSearchCallback implements KeyboardHelper.OnChangeListener {
    final MarketStockSearchActivity owner;

    StockSearchCallback(MarketStockSearchActivity owner){
        this.owner = owner;
    }
    @Override
    public void onChanged() {
        // Reruns the search every time the keyboard helper reports a change.
        owner.searchStock();
    }
}
