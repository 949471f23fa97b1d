package com.jalvirex.limitup.android;

import android.content.Intent;
import android.view.View;

class RegNextBackListener implements View.OnClickListener {
    final RegNextActivity owner;

    RegNextBackListener(RegNextActivity activity){
        this.owner = activity;
    }

    @Override
    public void onClick(View arg0) {
        // When coming from the guide, back opens the splash screen instead of only finishing this
        // one.
        if (owner.fromGuider) {
            Intent intent = new Intent(owner.context, SplashActivity.class);
            owner.startActivity(intent);
            owner.finish();
        } else {
            owner.finish();
        }
    }
}
