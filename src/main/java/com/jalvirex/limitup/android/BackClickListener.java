package com.jalvirex.limitup.android;

import android.app.Activity;
import android.view.View;

/**
 * Title-bar back button handler: finishing the owning activity is its only action. Screens whose
 * back does more (GuPingItemActivity, SortAllProductActivity, SortProductActivity) have their own.
 */
class BackClickListener implements View.OnClickListener {
    final Activity owner;

    BackClickListener(Activity owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
