/*
 * Finishes the product info activity whenever the attached view is clicked, with no other state
 * change.
 */
package com.jalvirex.limitup.android;

import android.view.View;

class ProductInfoCloseListener implements View.OnClickListener {
    final ProductInfoActivity owner;

    ProductInfoCloseListener(ProductInfoActivity owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
