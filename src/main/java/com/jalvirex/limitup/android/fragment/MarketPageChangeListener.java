/*
 * Shows the title bar's edit button while the first market tab is selected and hides it on every
 * other tab.
 */
package com.jalvirex.limitup.android.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.common.LogUtil;

class MarketPageChangeListener implements ViewPager.OnPageChangeListener {
	final MarketFragment owner;

	MarketPageChangeListener(MarketFragment marketFragment) {
		owner = marketFragment;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int arg0) {
		LogUtil.log("MarketActivity","onTabReselected: " + arg0 );
		
		switch (arg0) {
			// Only page 0 supports editing, so the button is hidden for all other positions.
			case 0 :
				owner.$(R.id.left).setVisibility(View.VISIBLE) ;
				break;
			default :
				owner.$(R.id.left).setVisibility(View.GONE) ;
				break;
		}
	}
}
