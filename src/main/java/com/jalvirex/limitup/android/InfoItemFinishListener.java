/*
 * Click listener that closes the item activity it was built with by calling finish.
 */
package com.jalvirex.limitup.android;

import android.view.View;

class InfoItemFinishListener implements View.OnClickListener {
	final InfoItemActivity activity;

	InfoItemFinishListener(InfoItemActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		this.activity.finish();
	}
}
