/*
 * Moves a clicked item from the added grid to the unadded grid and flags the sort as changed.
 */
package com.jalvirex.limitup.android;

import android.view.View;

class SortAllRemoveClickListener implements View.OnClickListener {
    final SortAllProductActivity owner;

    SortAllRemoveClickListener(SortAllProductActivity owner){
      this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Only a String tag "1" is protected; an Integer tag 1 would not match.
        if(!String.valueOf(1).equals(v.getTag())){ //第一个不允许删除
            owner.hasAddGrid.removeView(v);
            owner.hasAddGrid.invalidate();
            owner.add2UnAddGridView(v);
            owner.sortChanged = true;
        }
    }
}
