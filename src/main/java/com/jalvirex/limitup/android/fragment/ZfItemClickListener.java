/*
 * Handles taps on the zf list: position i indexes zfItems, which also backs zfAdapter, so the
 * tapped row and the PriceInfo passed to openStockChart match.
 */
package com.jalvirex.limitup.android.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.jalvirex.limitup.android.bean.PriceInfo;

class ZfItemClickListener implements AdapterView.OnItemClickListener {
    final HuShenFragment fragment;

    ZfItemClickListener(HuShenFragment hushenfragment) {
        fragment = hushenfragment;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        PriceInfo priceinfo = (PriceInfo) fragment.zfItems.get(i);
        fragment.openStockChart(priceinfo);
    }
}
