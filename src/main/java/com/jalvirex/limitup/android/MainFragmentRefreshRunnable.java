/*
 * Runnable that asks the main activity's current fragment to select the product tab at the stored
 * position. It only acts when that fragment is a StockSelectFragment and otherwise does nothing.
 */
package com.jalvirex.limitup.android;

import com.jalvirex.limitup.android.fragment.StockSelectFragment;

class MainFragmentRefreshRunnable implements Runnable {

	final MainActivity activity;
    private final int position;

    MainFragmentRefreshRunnable(MainActivity activity, int position) {
		this.activity = activity;
        this.position = position;
    }

	@Override public void run() {
        if (activity.currentFragment instanceof StockSelectFragment) {
            StockSelectFragment stockSelectFragment = (StockSelectFragment) activity.currentFragment;
			if (stockSelectFragment != null) {
                stockSelectFragment.selectProductTabIfValid(position);
			}
		}
	}

}
