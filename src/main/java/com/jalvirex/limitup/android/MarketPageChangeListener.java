/*
 * Shows the owner's left view only while the first page is selected and hides it for every other
 * page, logging each selection; the scroll callbacks are empty.
 */
package com.jalvirex.limitup.android;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.common.LogUtil;

class MarketPageChangeListener implements ViewPager.OnPageChangeListener {
    final MarketActivity owner;

    MarketPageChangeListener(MarketActivity owner){
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        LogUtil.log("MarketActivity", "onTabReselected: " + arg0);
        // Page index 0 makes the view visible; selecting page 2, for example, makes it gone.
        if (arg0 == 0) {
            owner.findViewById(R.id.left).setVisibility(View.VISIBLE);
        } else {
            owner.findViewById(R.id.left).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
