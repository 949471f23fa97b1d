/*
 * Tells the web screen when a page has finished loading by sending message 1 to its handler, which
 * then hides the loading overlay.
 */
package com.jalvirex.limitup.android;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewPageClient extends WebViewClient {
    final WebViewActivity owner;

    WebViewPageClient(WebViewActivity owner){
        this.owner = owner;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        owner.handler.sendEmptyMessage(1);
    }
}
