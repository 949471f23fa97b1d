/*
 * Closes the industry list screen by finishing its owning activity whenever the attached view is
 * clicked.
 */
package com.jalvirex.limitup.android;

import android.view.View;

class IndustryListCloseListener implements View.OnClickListener {
    final MarketIndustryListActivity owner;

    IndustryListCloseListener(MarketIndustryListActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
