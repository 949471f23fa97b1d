/*
 * Timer task that resets the activity's page to 1 and requests data only when no earlier request
 * is still marked in flight; in that case it sets the shared requesting flag first.
 */
package com.jalvirex.limitup.android;

import com.telbemex.framework.common.LogUtil;

import java.util.TimerTask;

class IndustryRefreshTask2 extends TimerTask {
	final HotCommomListActivity activity;

	IndustryRefreshTask2(HotCommomListActivity activity) {
		this.activity = activity;
	}

	public void run() {
		this.activity.page = 1;
		// i is 1 exactly when requesting is false; the nested ternaries just invert the flag.
		int i = (this.activity.requesting.get() ? 0 : 1) !=0
        ? 1
        : 0;
		if (i != 0) {
			LogUtil.log("IndustryFragment", "上一次请求完成，执行本次请求！");
			this.activity.requesting.set(true);
			// Type 1 requests with 71 and type 2 with 508, both for page 1.
			if (activity.type == 1) {
		      activity.requestData(1, 71);
		    }else if(activity.type==2){
		      activity.requestData(1, 508);
		    }
		} else {
			LogUtil.log("IndustryFragment", "上一次请求没完成呢，不执行本次请求！");
		}
	}
}
