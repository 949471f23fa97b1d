package com.jalvirex.limitup.android;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.limitup.android.application.MyApplication;
import com.telbemex.framework.v2.common.ToastUtils;

import app.base.RefreshHandler;

/**
 * BaseActivity on the support FragmentActivity, for screens that hold fragments: request results
 * arrive on the UI thread as onDataLoaded and onDataError (RefreshHandler), the screen is tracked by
 * MyApplication while it lives, and initTitleBar runs once onCreate has filled the screen.
 */
public abstract class BaseFragmentActivity extends RefreshHandler {

    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        MyApplication.registerActivity(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initTitleBar();
    }

    protected void initTitleBar() {
    }

    public void showToast(String text) {
        ToastUtils.show(text);
    }

    public int getResColor(int id) {
        return getResources().getColor(id);
    }
}
