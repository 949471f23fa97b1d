/*
 * Gives pages in the WebView native dialogs and storage handling. JavaScript alert and confirm
 * calls become DialogHelper dialogs whose callbacks answer the waiting JsResult. Console messages
 * go to Logcat, and quota requests for the application cache and for databases are granted. Each
 * handler builds its DialogHelper from the Context given to the constructor.
 */
package com.jalvirex.adf.web;

import android.content.Context;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;

import com.jalvirex.adf.core.Callbacks;
import com.jalvirex.adf.ui.DialogHelper;

/**
 * 主要处理解析,渲染网页等浏览器做的事情
 * 处理网页的 alert, confirm 请求
 * 
 */
public class ChromeClient extends WebChromeClient
{
    /**
     * Context used to build each DialogHelper; the custom WebView passes its own getContext().
     */
    private Context context;
    
    public ChromeClient(Context context)
    {
        this.context = context;
    }
    
    @Override
    public boolean onJsAlert(android.webkit.WebView view, String url, String message, final JsResult result)
    {
        // Returning true below tells the WebView the alert is handled here, so the page's script
        // waits until result.confirm() runs in the dialog callback, whatever arguments that
        // callback receives.
        DialogHelper dialogHelper = new DialogHelper(this.context);
        dialogHelper.showAlert("消息", message, new Callbacks()
        {
            public void dispatch(Object... args)
            {
                result.confirm();
            }
        });
        return true;
    }
    
    /**
     * 显示js confirm消息框
     */
    @Override
    public boolean onJsConfirm(android.webkit.WebView view, String url, String message, final JsResult result)
    {
        DialogHelper dialogHelper = new DialogHelper(this.context);
        // The button choice is resolved by JsConfirmCallback, which confirms or cancels result;
        // returning true suppresses the WebView's built-in dialog.
        dialogHelper.showConfirm("提示", "取消", message, new JsConfirmCallback(this, result));
        return true;
    }
    
    /**
     * 处理javascript console.log
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage)
    {
        // Logged under the ADF.LOGGER tag as level, line number and text, for example "[LOG] as
        // Line: 12 hello", and then passed on to the default handling.
        Log.d("ADF.LOGGER",
              "[" + consoleMessage.messageLevel() + "] as Line: " + consoleMessage.lineNumber() + " "
                      + consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }
    
    /**
     * 当缓存数据超过了指定值的时候，就会调用,实现 WebChromeClient.onReachedMaxAppCacheSize
     * 内部进行修改大小请求
     */
    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater)
    {
        // Grows the quota by exactly what is asked: a 5 MB quota with 1 MB required becomes 6 MB.
        quotaUpdater.updateQuota(quota + requiredStorage);
    }
    
    /**
     * 处理事件.本地存储
     */
    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota,
            long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater)
    {
        // Sets a fixed 2 * 1024 * 1024 = 2,097,152 bytes, whatever the current quota or the
        // estimated size.
        quotaUpdater.updateQuota(2 * 1024 * 1024);
    }
    
}
