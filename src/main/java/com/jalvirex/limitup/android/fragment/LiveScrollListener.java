/*
 * Keeps the list title's date in step with scrolling: on each scroll event it sends the date of
 * the entry at the first visible position to LiveListHandler as message 3.
 */
package com.jalvirex.limitup.android.fragment;

import android.os.Message;
import android.widget.AbsListView;

import com.jalvirex.limitup.android.bean.LiveBean;

class LiveScrollListener implements AbsListView.OnScrollListener {
	final LiveListFragment owner;

	LiveScrollListener(LiveListFragment liveListFragment) {
		owner = liveListFragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {}
	@Override
	public void onScroll(AbsListView arg0, int firstShow, int arg2, int arg3) {
		if(owner.liveList!=null){
			if(!owner.liveList.isEmpty()){//刷新时间
				Message message = Message.obtain() ;
				// firstShow is used directly as an index into liveList.
				message.obj = ((LiveBean)owner.liveList.get(firstShow)).getDate() ;
				message.what = 3 ;
				owner.handler.sendMessage(message) ;
			}
		}
	}
}
