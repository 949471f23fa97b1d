/*
 * Opens the history screen for the product in the currently selected tab, passing its product id
 * as "pid", then marks that product as read today.
 */
package com.jalvirex.limitup.android;

import android.content.Intent;
import android.view.View;

class HistoryClickListener implements View.OnClickListener {
    final SelectStockActivity owner;

    HistoryClickListener(SelectStockActivity owner){
        this.owner = owner;
    }

    public void onClick(View v) {
        //历史记录
        Intent i =new Intent(owner.getApplicationContext(), HistoryOutStandingActivity.class);
        int tabIndex = owner.tabIndicator.getSelectedTabIndex();
        // Every page fragment must be a BaseMainFragment for this cast to succeed.
        BaseMainFragment fragment = (BaseMainFragment) owner.pagerAdapter.getFragment(tabIndex);
        i.putExtra("pid", fragment.getProductId());
        owner.startActivity(i);
        owner.markTodayRead(fragment.getProductId());
    }
}
