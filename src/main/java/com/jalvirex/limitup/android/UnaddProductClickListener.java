package com.jalvirex.limitup.android;

import android.view.View;

class UnaddProductClickListener implements View.OnClickListener {
    final SortAllProductActivity owner;

    UnaddProductClickListener(SortAllProductActivity owner){
      this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The tapped product moves from the unadded grid to the end of the added grid and marks
        // the sort as changed.
        owner.unaddGrid.removeView(v);
        owner.unaddGrid.invalidate();
        owner.add2HasAddGridView(v);
        owner.sortChanged = true;
    }
}
