/*
 * Runs on the thread whose Looper created it and applies the UI changes LiveFragment posts as
 * message codes. 0 redraws the list; 1 and 4 stop the load-more and refresh spinners; 2 hides
 * blue_view; 3 writes a date and its day description into the title. 5 advances the banner and
 * reposts itself after 5 s, and 6 refreshes the banner adapter and then redraws. It reads the
 * fragment's fields directly, and any exception is printed and dropped.
 */
package com.jalvirex.limitup.android.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalvirex.sidiinfo.lhb.R;

class LiveHandler extends Handler {
    final LiveFragment fragment;

    LiveHandler(LiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            if (msg.what == 0) {
                fragment.adapter.notifyDataSetChanged();
            } else if (msg.what == 1) {
                fragment.listView.stopLoadMore();
            } else if (msg.what == 2) {
                fragment.$(R.id.blue_view).setVisibility(View.GONE);
            } else if (msg.what == 3) {
                String date = (String) msg.obj;
                // The title is left alone when it already contains the date, so scrolling within
                // one day does not rewrite it.
                if (!fragment.titleView.getText().toString().contains(date)) {
                    fragment.titleView.setText(new StringBuilder(date).append("  ").append(com.telbemex.framework.common.DateUtil.getDayDescription(date, fragment.mContext)).toString());
                }
            } else if (msg.what == 4) {
                fragment.listView.stopRefresh();
            } else if (msg.what == 5) {
                if (fragment.bannerList != null && fragment.bannerList.size() > 0 & fragment.viewPager != null) {
                    //轮播到下一页
                    int current = fragment.viewPager.getCurrentItem();
                    // Wraps to the first page: with 3 banner pages, page 2 moves to 0.
                    fragment.viewPager.setCurrentItem((current + 1) % fragment.bannerList.size());
                }
                // Reposted whether or not a page was shown, so the loop keeps running until the
                // handler is torn down.
                fragment.handler.sendEmptyMessageDelayed(5, 5000);
            } else if (msg.what == 6) {
                if (fragment.bannerAdapter != null) {
                    fragment.bannerAdapter.refreshData();
                    fragment.handler.sendEmptyMessage(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
