/*
 * Applies a drag-and-drop reorder to the option stock editor's adapter and marks the data
 * modified.
 */
package com.jalvirex.limitup.android;

import com.jalvirex.limitup.android.bean.PriceInfo;
import com.telbemex.framework.module.ui.listview.DragSortListView;

class OptionStockDropListener implements DragSortListView.DropListener {
    final MyOptionStockEditActivity owner;

    OptionStockDropListener(MyOptionStockEditActivity owner){
        this.owner = owner;
    }

    @Override
    public void drop(int arg0, int arg1) {
        // A drop onto the same row, or any drop while a stock is checked, is ignored; drop(2, 0)
        // moves the third item to the top.
        if(arg0!=arg1 && owner.checkedStocks.isEmpty()){
            owner.dataModified=true;
            PriceInfo item = owner.adapter.getItem(arg0);
            owner.adapter.remove(arg0);
            owner.adapter.insert(item, arg1);
        }
    }
}
