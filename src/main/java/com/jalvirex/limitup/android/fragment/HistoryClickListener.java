/*
 * Opens the history screen for the product of the selected tab, passing its id as "pid", then
 * marks that product's history as seen today so the tip dot hides.
 */
package com.jalvirex.limitup.android.fragment;

import android.content.Intent;
import android.view.View;

import com.jalvirex.limitup.android.BaseMainFragment;
import com.jalvirex.limitup.android.HistoryOutStandingActivity;

class HistoryClickListener implements View.OnClickListener {
    final StockSelectFragment outer;

    HistoryClickListener(final StockSelectFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(final View v) {
        final Intent history = new Intent(this.outer.mContext, HistoryOutStandingActivity.class);
        final int curItem = this.outer.tabIndicator.getSelectedTabIndex();
        // Stays 1 when the selected tab is neither a BaseMainFragment nor a DrakHorseFragment.
        int product = 1;
        if ((this.outer.tabAdapter.getItem(curItem) instanceof BaseMainFragment)) {
            final BaseMainFragment baseMainFragment = (BaseMainFragment) this.outer.tabAdapter.getItem(curItem);
            product = baseMainFragment.getProductId();
        } else if ((this.outer.tabAdapter.getItem(curItem) instanceof DrakHorseFragment)) {
            final DrakHorseFragment baseMainFragment2 = (DrakHorseFragment) this.outer.tabAdapter.getItem(curItem);
            product = baseMainFragment2.getProductId();
        }
        history.putExtra("pid", product);
        this.outer.startActivity(history);
        // Marking after starting the activity writes today's key, so isHistoryMarked returns true
        // for this product until the date changes.
        this.outer.markHistory(product);
    }
}
