/*
 * Hands the done click on the option stock editor to the activity's saveAndExit method and does no
 * other work.
 */
package com.jalvirex.limitup.android;

import android.view.View;

class OptionEditDoneListener implements View.OnClickListener {
    final MyOptionStockEditActivity owner;

    OptionEditDoneListener(MyOptionStockEditActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.saveAndExit();
    }
}
