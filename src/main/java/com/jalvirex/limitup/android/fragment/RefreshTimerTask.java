/*
 * Triggers LiveListFragment.onRefresh each time the owner's Timer fires, on the Timer's thread.
 */
package com.jalvirex.limitup.android.fragment;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
	final LiveListFragment owner;

	RefreshTimerTask(LiveListFragment liveListFragment) {
		owner = liveListFragment;
	}

	@Override
	public void run() {
		owner.onRefresh() ;
	}
}
