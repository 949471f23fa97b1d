/*
 * Receives remove callbacks from the option stock drag list; the callback changes neither the list
 * nor the owner's state.
 */
package com.jalvirex.limitup.android;

import com.telbemex.framework.module.ui.listview.DragSortListView;

class OptionStockRemoveListener implements DragSortListView.RemoveListener {
    final MyOptionStockEditActivity owner;

    OptionStockRemoveListener(MyOptionStockEditActivity owner){
        this.owner = owner;
    }
        @Override
    public void remove(int which) {
    }
}
