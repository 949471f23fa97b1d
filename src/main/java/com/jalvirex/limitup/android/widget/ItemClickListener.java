/*
 * Click handler for one popup list row that forwards the row's position to the adapter's item
 * click listener, passing null for the AdapterView and 0 for the id.
 */
package com.jalvirex.limitup.android.widget;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final ListPopupHelper.PopupListAdapter adapter;
    private final int position;

    ItemClickListener(ListPopupHelper.PopupListAdapter adapter, int position)
    {
      this.adapter = adapter;
      this.position = position;
    }

    @Override
    public void onClick(View view)
    {
      this.adapter.itemClickListener.onItemClick(null, view, this.position, 0L);
    }
}
