/*
 * Lets a JavaScript interface object receive the WebView that registers it.
 */
package com.jalvirex.adf.web;

/**
 * WebView插件支持
 * 
 */
public interface WebViewPlugin
{
    void attach(WebView view);
}
