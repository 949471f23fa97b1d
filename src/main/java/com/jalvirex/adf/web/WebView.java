/*
 * Subclass of the platform WebView whose every constructor runs the same setup. It installs
 * WebClient and ChromeClient, and it enables JavaScript, DOM storage, the application cache and
 * databases in app-private directories. It also registers the JavaScript interface objects named
 * in the "scriptinterface" config. All of this runs during construction, so the bridges and
 * settings are in place before any page can be loaded.
 */
package com.jalvirex.adf.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import app.util.CommonUtil;
import app.util.ReflectionUtil;
import com.jalvirex.adf.tools.ConfigStore;

import java.util.HashMap;
import java.util.Set;

/**
 * WebView，加载通用设置并注册配置中的Javascript接口
 */
public class WebView extends android.webkit.WebView
{
    /**
     * 构造器初始化WebView
     * 
     */
    public WebView(Context context)
    {
        super(context);
        initView();
    }
    
    /**
     * 构造器初始化WebView，支持自定义属性
     * 
     */
    public WebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        initView();
    }
    
    /**
     * 构造器初始化WebView，支持自定义属性,自定义样式
     * 
     */
    public WebView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        initView();
    }
    
    /**
     * 构造器初始化WebView，支持自定义属性,自定义样式
     * 
     */
    public WebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing)
    {
        super(context, attrs, defStyle, privateBrowsing);
        
        initView();
    }
    
    /**
     * 配置相关通用设置
     * 
     */
    private void initView()
    {
        // 处理各种通知、请求事件
        this.setWebViewClient(new WebClient());
        // 处理js alert,confirm弹出框
        this.setWebChromeClient(new ChromeClient(this.getContext()));
        
        // webview 设置
        WebSettings settings = this.getSettings();
        // JavaScript must be on for the registered interfaces and the ChromeClient dialogs to have
        // any effect.
        settings.setJavaScriptEnabled(true);
        // 此项设置支持Javascript调用window.open方法弹出新的window
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 使用默认缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        // getDir with mode 0 (MODE_PRIVATE) creates the directory if needed in the app's private
        // data area; the application context keeps the path independent of the hosting activity.
        settings.setAppCachePath(this.getContext().getApplicationContext().getDir("cache", 0).getPath());
        // 5 * 1024 * 1024 = 5,242,880 bytes; ChromeClient.onReachedMaxAppCacheSize grows the quota
        // past this when more is required.
        settings.setAppCacheMaxSize(5 * 1024 * 1024);
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(this.getContext().getApplicationContext().getDir("database", 0).getPath());
        
        initJavascriptInterface();
        
        // 允许访问文件
        settings.setAllowFileAccess(true);
    }
    
    /**
     * 加载Javascript接口
     * 
     */
    private void initJavascriptInterface()
    {
        // 读取配置文件
        HashMap<String, String> map = (HashMap<String, String>) ConfigStore.getConfig("scriptinterface");
        // Each config entry maps a JavaScript-visible name (key) to a class name (value) that
        // ReflectionUtil.createInstance instantiates; nothing is registered unless
        // CommonUtil.isNonEmptyContainer accepts the map.
        if (CommonUtil.isNonEmptyContainer(map))
        {
            Set<String> plugins = map.keySet();
            for (String key : plugins)
            {
                // 创建实例，如果是webViewPlugin则附加webView
                Object instance = ReflectionUtil.createInstance(map.get(key));
                // Plugins receive this WebView through attach before they are exposed, so they
                // already hold the view when script first calls them.
                if (instance instanceof WebViewPlugin)
                {
                    ((WebViewPlugin) instance).attach(this);
                }
                this.addJavascriptInterface(instance, key);
            }
        }
    }
    
}
