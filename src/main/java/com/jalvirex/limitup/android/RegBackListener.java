/*
 * Handles back on the registration screen: when fromGuider is set it starts the splash screen
 * before finishing, otherwise it only finishes.
 */
package com.jalvirex.limitup.android;

import android.content.Intent;
import android.view.View;

class RegBackListener implements View.OnClickListener {
    final RegActivity owner;

    RegBackListener(RegActivity owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.fromGuider) {
            Intent intent = new Intent(owner.context, SplashActivity.class);
            owner.startActivity(intent);
            owner.finish();
        } else {
            owner.finish();
        }
    }
}
