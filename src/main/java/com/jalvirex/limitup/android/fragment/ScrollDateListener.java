package com.jalvirex.limitup.android.fragment;

import android.os.Message;
import android.widget.AbsListView;
import android.widget.ListView;

import com.jalvirex.limitup.android.bean.LiveBean;

class ScrollDateListener implements AbsListView.OnScrollListener {
    final LiveFragment fragment;

    ScrollDateListener(LiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Puts the date of the bean at the first visible position into the title. Message 3 ignores a
     * date the title already shows. List positions count the pull-down header and the banner row
     * before beans[0].
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        firstVisibleItem = Math.max(0, firstVisibleItem - ((ListView) view).getHeaderViewsCount() - 1);
        if (com.telbemex.framework.common.EmptyUtils.isNotEmpty(fragment.beans) && firstVisibleItem < fragment.beans.size()) {
            Message msg = Message.obtain();
            msg.obj = ((LiveBean) fragment.beans.get(firstVisibleItem)).getDate();
            msg.what = 3;
            fragment.handler.sendMessage(msg);
        }
    }
}
