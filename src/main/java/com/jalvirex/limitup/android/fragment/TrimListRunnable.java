/*
 * Cuts the owner's live list down to its first 10 entries and redraws the list. The caller posts
 * it only when the list has more than 10 entries.
 */
package com.jalvirex.limitup.android.fragment;

import com.jalvirex.limitup.android.bean.LiveBean;

import java.util.ArrayList;
import java.util.List;

class TrimListRunnable implements Runnable {
	final LiveListFragment owner;

	TrimListRunnable(LiveListFragment liveListFragment) {
		owner = liveListFragment;
	}

	@Override
	public void run() {
		List<LiveBean> tmpList = new ArrayList<LiveBean>() ;
		// Copying the first 10 entries and then refilling the list keeps the same list object,
		// which the adapter and other helpers share.
		for(int i=0;i<10;i++){
			tmpList.add((LiveBean)owner.liveList.get(i)) ;
		}
		owner.liveList.clear() ;
		owner.liveList.addAll(tmpList) ;
		tmpList.clear() ;
		owner.adapter.notifyDataSetChanged() ;
	}
}
