/*
 * Shows the owner's new-mark view when the selected page's product has not been read today and
 * hides it otherwise; the scroll callbacks do nothing.
 */
package com.jalvirex.limitup.android;

import android.support.v4.view.ViewPager;
import android.view.View;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    final SelectStockActivity owner;

    MainPageChangeListener(SelectStockActivity owner){
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        BaseMainFragment fragment = (BaseMainFragment) owner.pagerAdapter.getFragment(arg0);
        // When the adapter returns no fragment for the page, the mark view keeps its current
        // state.
        if (fragment != null) {
            int pid = fragment.getProductId();
            if (owner.isTodayRead(pid)) {
                owner.newMarkView.setVisibility(View.GONE);
            } else {
                owner.newMarkView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
