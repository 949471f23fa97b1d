package com.jalvirex.limitup.android;

import android.view.View;

/**
 * Title-bar back button handler that goes the same way as the BACK key, so an item opened from a
 * push returns through SplashActivity.
 */
class ItemBackClickListener implements View.OnClickListener {
    final GuPingItemActivity owner;

    ItemBackClickListener(GuPingItemActivity owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onBackPressed();
    }
}
