package com.jalvirex.limitup.android;

import android.widget.AbsListView;

import com.jalvirex.limitup.android.bean.LiveBean;
import com.telbemex.framework.common.EmptyUtils;

/**
 * Keeps the title date in step with the list while scrolling: the title shows the date of the
 * item at the first visible position.
 */
class LiveScrollListener implements AbsListView.OnScrollListener {
    final LiveActivity owner;

    LiveScrollListener(LiveActivity owner){
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (EmptyUtils.isNotEmpty(owner.liveList) && firstVisibleItem < owner.liveList.size()) {
            owner.titleView.setText(((LiveBean) owner.liveList.get(firstVisibleItem)).getDate());
        }
    }
}
