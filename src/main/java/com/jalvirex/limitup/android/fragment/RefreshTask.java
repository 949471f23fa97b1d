/*
 * Timer task that calls onRefresh on the Timer's thread, and only while the fragment is visible
 * and marked visible to the user.
 */
package com.jalvirex.limitup.android.fragment;

import java.util.TimerTask;

class RefreshTask extends TimerTask {
    final LiveFragment fragment;

    RefreshTask(LiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getUserVisibleHint() && fragment.isVisible()) {
            fragment.onRefresh();
        }
    }
}
