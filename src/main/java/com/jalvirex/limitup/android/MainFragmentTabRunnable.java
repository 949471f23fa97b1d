/*
 * Runnable that marks the item at the stored position as important. It acts only when the main
 * activity's current fragment is a LiveFragment and otherwise does nothing.
 */
package com.jalvirex.limitup.android;

import com.jalvirex.limitup.android.fragment.LiveFragment;

class MainFragmentTabRunnable implements Runnable {

    final MainActivity activity;
    private final int position;

    MainFragmentTabRunnable(MainActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override public void run() {
	    if (activity.currentFragment instanceof LiveFragment) {
            LiveFragment liveFragment = (LiveFragment) activity.currentFragment;
            if (liveFragment != null) {
                liveFragment.markImportant(position);
            }
        }
	}

}
