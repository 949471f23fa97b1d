/*
 * Click listener that finishes the given activity, closing that screen whenever the bound view is
 * tapped.
 */
package com.jalvirex.limitup.android;

import android.view.View;

class AvaliableOrderCloseListener implements View.OnClickListener {

	final AvaliableOrderActivity activity;

	AvaliableOrderCloseListener(AvaliableOrderActivity activity) {
		this.activity = activity;
	}

	@Override public void onClick(View v) {
		activity.finish();
	}
}
