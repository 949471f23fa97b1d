/*
 * Timer task that calls the live activity's onRefresh each time the Timer fires it, on the Timer's
 * background thread.
 */
package com.jalvirex.limitup.android;

import java.util.TimerTask;

class LiveRefreshTask extends TimerTask {

	final LiveActivity activity;

	LiveRefreshTask(LiveActivity activity) {
		this.activity = activity;
	}

	@Override public void run() {
		activity.onRefresh();
	}
}
