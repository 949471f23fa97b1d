package com.jalvirex.limitup.android;

import android.view.View;

/**
 * Close button handler: finishing the activity is its only action.
 */
class MarketCommonCloseListener implements View.OnClickListener {
    final MarketCommonListActivity owner;

    MarketCommonCloseListener(MarketCommonListActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
