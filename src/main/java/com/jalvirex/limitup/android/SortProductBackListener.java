package com.jalvirex.limitup.android;

import android.view.View;

/**
 * Title-bar back button handler: the same as the BACK key, it saves a changed order and exits.
 */
class SortProductBackListener implements View.OnClickListener {
    final SortProductActivity owner;

    SortProductBackListener(SortProductActivity owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finishWithResult();
    }
}
