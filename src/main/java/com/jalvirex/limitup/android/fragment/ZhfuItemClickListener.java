/*
 * Handles taps on the zhenf list: position i indexes zhenfItems, which also backs zhenfAdapter, so
 * the tapped row and the PriceInfo passed to openStockChart match.
 */
package com.jalvirex.limitup.android.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.jalvirex.limitup.android.bean.PriceInfo;

class ZhfuItemClickListener implements AdapterView.OnItemClickListener {
    final HuShenFragment fragment;

    ZhfuItemClickListener(HuShenFragment hushenfragment) {
        fragment = hushenfragment;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        PriceInfo priceinfo = (PriceInfo) fragment.zhenfItems.get(i);
        fragment.openStockChart(priceinfo);
    }
}
