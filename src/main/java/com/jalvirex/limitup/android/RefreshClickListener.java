package com.jalvirex.limitup.android;

import android.view.View;

/**
 * Refresh icon handler: the icon spins until onResult or onError stops it.
 */
class RefreshClickListener implements View.OnClickListener {
    final HistoryOutStandingActivity owner;

    RefreshClickListener(HistoryOutStandingActivity owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.startRefreshAnimation();
        owner.loadData();
    }
}
