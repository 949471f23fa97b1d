/*
 * Finishes the product info item activity whenever the attached view is clicked, with no other
 * state change.
 */
package com.jalvirex.limitup.android;

import android.view.View;

class ProductInfoItemCloseListener implements View.OnClickListener {
    final ProductInfoItemActivity owner;

    ProductInfoItemCloseListener(ProductInfoItemActivity owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
