/*
 * Moves one row of the option stock editor to the top of the adapter and marks the data modified.
 */
package com.jalvirex.limitup.android;

import android.view.View;

import com.jalvirex.limitup.android.bean.PriceInfo;

class OptionStockMoveTopListener implements View.OnClickListener {
    final MyOptionStockEditActivity.SortProductAdapter owner;

    private final int position;

    OptionStockMoveTopListener(MyOptionStockEditActivity.SortProductAdapter owner, int position){
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The first row does nothing, and so does any click while stocks are checked; position 3
        // moves to index 0, and rows 0 to 2 shift down one.
        if(position != 0 && owner.activity.checkedStocks.isEmpty()) {
            PriceInfo item = owner.activity.adapter.getItem(position);
            owner.activity.adapter.remove(position);
            owner.activity.adapter.insert(item, 0);
            owner.activity.dataModified=true;
        }
    }
}
