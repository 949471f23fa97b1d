package com.jalvirex.limitup.android;

import android.os.Handler;
import android.os.Message;

class WebViewMessageHandler extends Handler {
    final WebViewActivity owner;

    WebViewMessageHandler(WebViewActivity owner){
        this.owner = owner;
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Message 1 hides the loading view if it exists. All other messages are ignored.
        if (msg.what == 1) {
            if (owner.loadingView != null) {
                owner.loadingView.hiden();
            }
        }
    }
}
