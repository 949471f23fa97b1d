/*
 * Opens the concept list screen for a tapped cell of the concept grid, reading the tapped entry
 * from the fragment's conceptItems, the list the concept adapter is given.
 */
package com.jalvirex.limitup.android.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalvirex.limitup.android.MarketIndustryListActivity;
import com.jalvirex.limitup.android.bean.HotConceptInfo;

class ConceptItemClickListener implements AdapterView.OnItemClickListener {
    final HuShenFragment fragment;

    ConceptItemClickListener(HuShenFragment hushenfragment) {
        fragment = hushenfragment;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        Intent intent = new Intent(fragment.mContext,
                MarketIndustryListActivity.class);
        // Items are cast to HotConceptInfo; the id goes out as "conceptId" and the name as "name",
        // where industry taps send "code" instead.
        intent.putExtra("conceptId",
                ((HotConceptInfo) fragment.conceptItems.get(i)).getConceptId());
        intent.putExtra("name",
                ((HotConceptInfo) fragment.conceptItems.get(i)).getConceptName());
        fragment.startActivity(intent);
    }
}
