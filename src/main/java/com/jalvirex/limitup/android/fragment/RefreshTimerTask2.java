/*
 * Run on the Timer thread by startRefresh every 3 seconds, it calls refreshPrices only while the
 * fragment is user-visible and shown.
 */
package com.jalvirex.limitup.android.fragment;

import java.util.TimerTask;

class RefreshTimerTask2 extends TimerTask {
	final MyOptionFragment fragment;

	/**
	 * @param myOptionFragment
	 */
	RefreshTimerTask2(MyOptionFragment myOptionFragment) {
		fragment = myOptionFragment;
	}

	@Override
	public void run() {
		if(fragment.getUserVisibleHint()&&fragment.isVisible()){
			fragment.refreshPrices();
		}
	}
}
