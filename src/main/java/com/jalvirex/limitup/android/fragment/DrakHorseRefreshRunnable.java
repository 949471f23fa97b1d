/*
 * Calls onParentUpdate on the held DrakHorseFragment when run, so that update can be posted as a
 * task.
 */
package com.jalvirex.limitup.android.fragment;

class DrakHorseRefreshRunnable implements Runnable {
    final DrakHorseFragment fragment;

    DrakHorseRefreshRunnable(final DrakHorseFragment drakHorseFragment) {
        this.fragment = drakHorseFragment;
    }

    @Override
    public void run() {
        this.fragment.onParentUpdate();
    }
}
