package com.jalvirex.limitup.android;

import java.util.TimerTask;

/**
 * Periodic quote refresh of a BaseMainFragment, every MyApplication.waitTimeout ms.
 */
class RefreshTimerTask extends TimerTask {
	final BaseMainFragment fragment;

	RefreshTimerTask(BaseMainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// This runs on the Timer thread. Hidden or non-user-visible tabs skip the request, so only
		// the shown page polls.
		if (fragment.getUserVisibleHint() && fragment.isVisible()) {
			fragment.stockRequest();
		}
	}
}
