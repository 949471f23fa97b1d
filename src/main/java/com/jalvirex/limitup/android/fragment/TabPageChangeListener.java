/*
 * Updates the title-bar tip dot whenever a new tab is selected. The product at the selected
 * position picks the fragment type: pid 1 is cast to DrakHorseFragment, any other pid to
 * BaseMainFragment. Either way the fragment's own product id goes to isHistoryMarked. The dot is
 * hidden when today's flag is set and shown otherwise.
 */
package com.jalvirex.limitup.android.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalvirex.limitup.android.BaseMainFragment;
import com.jalvirex.limitup.android.bean.SortProductBean;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final StockSelectFragment outer;

    TabPageChangeListener(final StockSelectFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }

    @Override
    public void onPageSelected(final int position) {
        // position indexes productList, so the list must stay in the same order as the adapter's
        // tabs.
        if (((SortProductBean) this.outer.productList.get((int) position))
                .getPid() == 1) {
            final DrakHorseFragment fragment = (DrakHorseFragment) this.outer.tabAdapter.getItem(position);
            // A null fragment leaves the dot as it was.
            if (fragment != null) {
                final int id = fragment.getProductId();
                if (this.outer.isHistoryMarked(id)) {
                    this.outer.tipView.setVisibility(View.GONE);
                } else {
                    this.outer.tipView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            final BaseMainFragment fragment2 = (BaseMainFragment) this.outer.tabAdapter.getItem(position);
            if (fragment2 != null) {
                final int id2 = fragment2.getProductId();
                if (this.outer.isHistoryMarked(id2)) {
                    this.outer.tipView.setVisibility(View.GONE);
                } else {
                    this.outer.tipView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }
}
