/*
 * Ends the owner's pay flow by calling exitPayFlow whenever the attached view is clicked.
 */
package com.jalvirex.limitup.android;

import android.view.View;

class OrderRefreshListener implements View.OnClickListener {
    final OrderActivity owner;

    OrderRefreshListener(OrderActivity owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.exitPayFlow();
    }
}
