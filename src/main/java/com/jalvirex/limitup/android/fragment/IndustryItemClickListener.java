/*
 * Opens the industry list screen for a tapped cell of the industry grid, reading the tapped row
 * from the fragment's indusItems.
 */
package com.jalvirex.limitup.android.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalvirex.limitup.android.MarketIndustryListActivity;

class IndustryItemClickListener implements AdapterView.OnItemClickListener {
    final HuShenFragment fragment;

    IndustryItemClickListener(HuShenFragment hushenfragment) {
        fragment = hushenfragment;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        Intent intent = new Intent(fragment.mContext,
                MarketIndustryListActivity.class);
        // Rows are String arrays: element 0 goes out as "name" and element 5 as "code", so each
        // row needs at least six elements.
        intent.putExtra("name", ((String[]) fragment.indusItems.get(i))[0]);
        intent.putExtra("code", ((String[]) fragment.indusItems.get(i))[5]);
        fragment.startActivity(intent);
    }
}
