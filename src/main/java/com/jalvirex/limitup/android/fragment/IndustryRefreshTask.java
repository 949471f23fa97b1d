/*
 * Timer task that, on each tick while the fragment is visible, reloads the industry list,
 * refetching the industry codes first when the cache holds none.
 */
package com.jalvirex.limitup.android.fragment;

import com.jalvirex.limitup.android.application.MyApplication;
import com.telbemex.framework.common.EmptyUtils;

import java.util.TimerTask;

class IndustryRefreshTask extends TimerTask{
		
		final IndustryFragment fragment;
		
		IndustryRefreshTask(IndustryFragment fragment){
			this.fragment = fragment;
		}
		@Override
		public void run() {
			// Needs both the user-visible hint and isVisible, so a hidden fragment sends no
			// requests.
			if (fragment.getUserVisibleHint() && fragment.isVisible()){
				String cachedCodes = (String) MyApplication.getCache("insduatryStockList");
				if (!EmptyUtils.isNotEmpty((Object)cachedCodes)) {
					// 缓存中没有行业编码，先重新加载行业列表
					fragment.initData(null);
				}else{
					fragment.loadData();
				}
			}
			
		}}
