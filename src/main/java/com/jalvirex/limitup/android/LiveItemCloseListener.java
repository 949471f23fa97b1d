/*
 * Click listener that finishes the given live-item activity when the bound view is tapped.
 */
package com.jalvirex.limitup.android;

import android.view.View;

class LiveItemCloseListener implements View.OnClickListener {
	final LiveItemActivity activity;

	LiveItemCloseListener(LiveItemActivity activity) {
		this.activity = activity;
	}

	@Override public void onClick(View view) {
		activity.finish();
	}
}
