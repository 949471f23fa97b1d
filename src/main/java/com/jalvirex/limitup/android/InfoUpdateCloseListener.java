/*
 * Click listener that finishes the given info-update activity, closing that screen when the bound
 * view is tapped.
 */
package com.jalvirex.limitup.android;

import android.view.View;

class InfoUpdateCloseListener implements View.OnClickListener {
	final InfoUpdateActivity activity;

	InfoUpdateCloseListener(InfoUpdateActivity activity) {
		this.activity = activity;
	}

	@Override public void onClick(View view) {
		activity.finish();
	}
}
