package com.jalvirex.limitup.android.fragment;

import android.view.View;

class ItemClickListener implements View.OnClickListener{
    private final LiveFragment fragment;
    private final int position;

    ItemClickListener(LiveFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Passes the adapter position, so position 1 opens beans[0]. The null parent tells
        // onItemClick that no list header is counted in it.
        fragment.onItemClick(null, null, position, 0);
    }
}
