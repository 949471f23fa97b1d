package com.jalvirex.limitup.android;

import app.stock.StockCodeKeyboard;

class StockSearchCallback implements StockCodeKeyboard.KeyboardListener {
    final MarketStockSearchActivity owner;

    StockSearchCallback(MarketStockSearchActivity owner){
        this.owner = owner;
    }
    @Override
    public void onConfirm() {
        // Reruns the search when the keyboard's confirm key is pressed.
        owner.searchStock();
    }
}
