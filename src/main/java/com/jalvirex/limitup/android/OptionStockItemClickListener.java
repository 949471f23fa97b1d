/*
 * Toggles the checked state of one row in the option stock editor, passing the clicked view and
 * the stock at the row's fixed position to the activity's toggleCheck.
 */
package com.jalvirex.limitup.android;

import android.view.View;

import com.jalvirex.limitup.android.bean.PriceInfo;

class OptionStockItemClickListener implements View.OnClickListener {
    final MyOptionStockEditActivity.SortProductAdapter owner;

    private final int position;

    OptionStockItemClickListener(MyOptionStockEditActivity.SortProductAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.activity.toggleCheck(v, (PriceInfo) owner.activity.stockList.get(position));
    }
}
