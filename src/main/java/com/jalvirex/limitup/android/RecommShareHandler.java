/*
 * Hides the share screen's loading view on message 1, which is sent when the web page finishes;
 * message 0 and other codes change nothing.
 */
package com.jalvirex.limitup.android;

import android.os.Handler;
import android.os.Message;

class RecommShareHandler extends Handler {
    final RecommShareActivity owner;

    RecommShareHandler(RecommShareActivity owner){
        this.owner = owner;
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (msg.what == 1) {
            if (owner.loadingView != null) {
                owner.loadingView.hiden();
            }
        } else if (msg.what == 0) {

        }
    }
}
