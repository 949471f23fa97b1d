/*
 * Applies the UI changes that LiveListFragment and LiveScrollListener request as numbered
 * messages, acting directly on the owner's adapter, list view and title view.
 */
package com.jalvirex.limitup.android.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.common.DateUtil;

class LiveListHandler extends Handler {
	final LiveListFragment owner;

	LiveListHandler(LiveListFragment liveListFragment) {
		owner = liveListFragment;
	}

	@Override
	public void dispatchMessage(Message msg) {
		if(msg.what==0){
			owner.adapter.notifyDataSetChanged();
		}else if(msg.what==1){
			owner.listView.stopLoadMore();
		}else if(msg.what==2){
			owner.$(R.id.blue_view).setVisibility(View.GONE);
		}else if(msg.what==3){
			String str = (String)msg.obj ;
			// The title is rewritten only when its text does not already contain the date, which
			// avoids resetting it for every scroll event.
			if(!owner.titleView.getText().toString().contains(str)){
				owner.titleView.setText(str+"  "+DateUtil.getDayDescription(str, owner.mContext));
			}
		}else if(msg.what==4){
			owner.listView.stopRefresh();
		}
	}
}
