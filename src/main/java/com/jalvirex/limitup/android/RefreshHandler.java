package com.jalvirex.limitup.android;

import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * Codes: 0 means a response arrived and ends the parent's refresh animation, 1 and 5 redraw the
 * yesterday list, 3 and 4 redraw the today list, and 2 refreshes the summary views of the shown
 * tab and hides its loading views. 1 and 3 first swap in the list they carry, on the UI thread.
 */
class RefreshHandler extends Handler {
	final BaseMainFragment fragment;

	RefreshHandler(BaseMainFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Overriding dispatchMessage rather than handleMessage means Runnables posted to this handler
	 * are never run.
	 */
	@Override
	public void dispatchMessage(Message msg) {
		if (msg.what == 0) {
			fragment.clearRefreshAnimation();
		} else if (msg.what == 1 || msg.what == 5) {
			if (msg.what == 1) {
				fragment.yestodayRelativePriceData = (List) msg.obj;
			}
			if (fragment.mYestodayAdapter != null) {
				fragment.mYestodayAdapter.notifyDataSetChanged();
			}
		} else if (msg.what == 3 || msg.what == 4) {
			if (msg.what == 3) {
				fragment.todayRelativePriceData = (List) msg.obj;
			}
			if (fragment.mTodayAdapter != null) {
				fragment.mTodayAdapter.notifyDataSetChanged();
			}
		} else if (msg.what == 2) {
			fragment.updateViewExceptStock();
		}
	}
}
