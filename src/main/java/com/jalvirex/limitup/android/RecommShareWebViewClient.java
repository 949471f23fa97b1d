/*
 * After the default page-finished handling, sends empty message 1 to the share activity's handler,
 * which hides the loading view.
 */
package com.jalvirex.limitup.android;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class RecommShareWebViewClient extends WebViewClient {
    final RecommShareActivity owner;

    RecommShareWebViewClient(RecommShareActivity owner){
        this.owner = owner;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        owner.handler.sendEmptyMessage(1);
    }
}
