/*
 * Keeps link navigation inside the same WebView and logs page load errors under the ADF.LOGGER
 * tag.
 */
package com.jalvirex.adf.web;

import android.util.Log;
import android.webkit.WebViewClient;

/**
 * webView 请求事件
 * 
 * 需要过滤和处理的事件在此进行处理 页面的一些事件通知
 */
public class WebClient extends WebViewClient
{
    // 防止跳转调用系统浏览器
    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView webview, String url)
    {
        // Loading the URL here and returning true stops the system from handing it to an external
        // browser.
        webview.loadUrl(url);
        return true;
    }
    
    // 处理网页请求错误
    @Override
    public void onReceivedError(android.webkit.WebView webView, int errorCode, String description, String failingUrl)
    {
        Log.d("ADF.LOGGER", this.getClass() + "网页出现错误[" + errorCode + "]@" + description + "在" + failingUrl);
    }
}
