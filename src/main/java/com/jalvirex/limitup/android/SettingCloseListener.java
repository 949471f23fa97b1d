/*
 * Finishes the settings activity whenever the attached view is clicked, with no other state
 * change.
 */
package com.jalvirex.limitup.android;

import android.view.View;

class SettingCloseListener implements View.OnClickListener {
    final SettingActivity owner;

    SettingCloseListener(SettingActivity owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
