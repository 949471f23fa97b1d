/*
 * Answers a pending JavaScript confirm from a dialog callback: the clicked index arrives as the
 * second argument, and it confirms or cancels the stored JsResult.
 */
package com.jalvirex.adf.web;

import android.webkit.JsResult;

import com.jalvirex.adf.core.Callbacks;

/**
 * confirm回调处理
 * 
 */
class JsConfirmCallback implements Callbacks
{
    final ChromeClient client;
    final JsResult result;
    
    JsConfirmCallback(ChromeClient client, JsResult result)
    {
        this.client = client;
        this.result = result;
    }
    
    @Override
    public void dispatch(Object... args)
    {
        // args must hold at least two values, with an Integer second; it unboxes for the
        // comparison, so only an exact match of the constant confirms and any other index cancels.
        Integer index = (Integer) args[1];
        // 点击的是确认按钮时确认，否则取消
        if (index == 7974913)
        {
            result.confirm();
        }
        else
        {
            result.cancel();
        }
    }
}
