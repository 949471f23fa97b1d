/*
 * Handles taps on the other grid by opening NormalStockIndexActivity, not the stock chart screen,
 * with the tapped item's code, market and name.
 */
package com.jalvirex.limitup.android.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalvirex.limitup.android.bean.PriceInfo;
import com.talvivex.stockview.NormalStockIndexActivity;

class OtherItemClickListener implements AdapterView.OnItemClickListener {
    final HuShenFragment fragment;

    OtherItemClickListener(HuShenFragment hushenfragment) {
        fragment = hushenfragment;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // Taps while otherItems is empty do nothing; otherwise position i indexes the same list
        // the grid's adapter was given, so it falls inside it.
        if (fragment.otherItems != null && fragment.otherItems.size() > 0) {
            Intent intent = new Intent(fragment.getActivity(), NormalStockIndexActivity.class);
            PriceInfo priceinfo = (PriceInfo) fragment.otherItems.get(i);
            intent.putExtra("code", priceinfo.getCode());
            intent.putExtra("market", priceinfo.getMarket());
            intent.putExtra("name", priceinfo.getName());
            fragment.startActivity(intent);
        }
    }
}
