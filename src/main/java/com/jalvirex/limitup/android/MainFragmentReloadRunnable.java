/*
 * Runnable that refreshes the main activity's live fragment, casting it to LiveFragment, when one
 * exists.
 */
package com.jalvirex.limitup.android;

import com.jalvirex.limitup.android.fragment.LiveFragment;

class MainFragmentReloadRunnable implements Runnable {

	final MainActivity activity;

	MainFragmentReloadRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override public void run() {
		if (activity.liveFragment != null) {
			((LiveFragment) activity.liveFragment).onRefresh();
		}
	}

}
