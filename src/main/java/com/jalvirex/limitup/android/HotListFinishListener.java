/*
 * Click listener that closes the list activity it was built with by calling finish on it.
 */
package com.jalvirex.limitup.android;

import android.view.View;

class HotListFinishListener implements View.OnClickListener {
	final HotCommomListActivity activity;

	HotListFinishListener(HotCommomListActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		this.activity.finish();
	}
}
