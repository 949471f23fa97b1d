/*
 * Timer task that requests the other list each tick, but only while the fragment is user-visible
 * and shown.
 */
package com.jalvirex.limitup.android.fragment;

import java.util.TimerTask;

class OtherListRefreshTask extends TimerTask {
    final HuShenFragment fragment;

    OtherListRefreshTask(HuShenFragment hushenfragment) {
        super();
        fragment = hushenfragment;
    }

    @Override
    public void run() {
        if (fragment.getUserVisibleHint() && fragment.isVisible())
            fragment.requestOtherList();
    }
}
