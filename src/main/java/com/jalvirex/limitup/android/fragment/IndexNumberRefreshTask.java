/*
 * Timer task that calls loadData on each tick, but only while the fragment's user-visible hint is
 * set.
 */
package com.jalvirex.limitup.android.fragment;

import java.util.TimerTask;

class IndexNumberRefreshTask extends TimerTask{
		
		final IndexNumberFragment fragment;
		
		IndexNumberRefreshTask(IndexNumberFragment fragment){
			this.fragment = fragment;
		}
		@Override
		public void run() {
			if (fragment.getUserVisibleHint()){
				fragment.loadData();
			}
		}}
