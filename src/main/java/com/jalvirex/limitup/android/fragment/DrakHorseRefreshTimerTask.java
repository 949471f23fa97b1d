/*
 * Timer tick that reloads the fragment's current page only while it is both user-visible and
 * shown; it runs on the Timer's thread.
 */
package com.jalvirex.limitup.android.fragment;

import java.util.TimerTask;

class DrakHorseRefreshTimerTask extends TimerTask {
    final DrakHorseFragment fragment;

    DrakHorseRefreshTimerTask(final DrakHorseFragment drakHorseFragment) {
        this.fragment = drakHorseFragment;
    }

    @Override
    public void run() {
        if (this.fragment.getUserVisibleHint() && this.fragment.isVisible()) {
            this.fragment.loadCurrentPage();
        }
    }
}
