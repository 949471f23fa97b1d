/*
 * Finishes the owning order activity whenever the attached view is clicked, with no other state
 * change.
 */
package com.jalvirex.limitup.android;

import android.view.View;

class MyOrderBackListener implements View.OnClickListener {
    final MyOrderActivity owner;

    MyOrderBackListener(MyOrderActivity owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
