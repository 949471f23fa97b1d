package com.jalvirex.limitup.android;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jalvirex.limitup.android.application.MyApplication;
import com.telbemex.framework.v2.common.ToastUtils;

import app.base.BaseDetailActivity;

/**
 * Base of the app's screens: request results arrive on the UI thread as onDataLoaded and
 * onDataError (BaseDetailActivity), the screen is tracked by MyApplication while it lives, and
 * initTitleBar runs once onCreate has filled the screen.
 */
public abstract class BaseActivity extends BaseDetailActivity {

    protected Context context;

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

    protected abstract void initTitleBar();

    /**
     * The field's text without leading and trailing blanks.
     */
    public String getInputText(EditText editText) {
        return editText.getText().toString().trim();
    }

    public void showToast(String text) {
        ToastUtils.show(text);
    }

    public int getResColor(int id) {
        return getResources().getColor(id);
    }

    /**
     * Makes a GONE or INVISIBLE view VISIBLE.
     */
    public void showView(View view) {
        if (view != null && (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE)) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes a VISIBLE view GONE.
     */
    public void hideView(View view) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }
}
