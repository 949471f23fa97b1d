package com.jalvirex.limitup.android.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

/**
 * Codes: 0 means the today list is ready, 1 means loading failed, 2 updates the zh view, 4 means
 * the yesterday list is ready, and 3 and 5 refresh a list only when its view exists and its data
 * is non-empty. 0, 3, 4 and 5 first swap in the list they carry, here on the UI thread.
 */
class DuoKongBaoHandler extends Handler {
    final DuoKongBaoFragment fragment;

    DuoKongBaoHandler(final DuoKongBaoFragment duoKongBaoFragment) {
        this.fragment = duoKongBaoFragment;
    }

    /**
     * Overriding dispatchMessage rather than handleMessage means Runnables posted to this handler
     * are never run.
     */
    @Override
    public void dispatchMessage(final Message msg) {
        if (msg.what == 0) {
            this.fragment.todayBaoRelativePriceData = (List) msg.obj;
            this.fragment.mTodayBaoAdapter.notifyDataSetChanged();
            this.fragment.mTdapanBaoView.setVisibility(View.VISIBLE);
        } else if (msg.what == 1) {
            this.fragment.mTcircleLoadingBaoView.showLoadingError();
        } else if (msg.what == 2) {
            this.fragment.updateZhView();
        } else if (msg.what == 3) {
            this.fragment.yestodayBaoRelativePriceData = (List) msg.obj;
            if (this.fragment.mYestodayBaoListView != null && this.fragment.yestodayBaoRelativePriceData != null && !this.fragment.yestodayBaoRelativePriceData.isEmpty()) {
                this.fragment.mYestodayBaoAdapter.notifyDataSetChanged();
            }
        } else if (msg.what == 4) {
            this.fragment.yestodayBaoRelativePriceData = (List) msg.obj;
            this.fragment.mYestodayBaoAdapter.notifyDataSetChanged();
            this.fragment.mTdapanBaoView.setVisibility(View.VISIBLE);
        } else if (msg.what == 5) {
            this.fragment.todayBaoRelativePriceData = (List) msg.obj;
            if (this.fragment.mTodayBaoListView != null && this.fragment.todayBaoRelativePriceData != null && !this.fragment.todayBaoRelativePriceData.isEmpty()) {
                this.fragment.mTodayBaoAdapter.notifyDataSetChanged();
            }
        }
    }
}
