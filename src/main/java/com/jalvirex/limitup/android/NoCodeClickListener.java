/*
 * Attached by the registration countdown when the code expires; a click reveals the no-code view
 * in the countdown's activity.
 */
package com.jalvirex.limitup.android;

import android.view.View;

import com.jalvirex.sidiinfo.lhb.R;

 class NoCodeClickListener implements View.OnClickListener {
    final RegNextCountDownTimer timer;

    NoCodeClickListener(RegNextCountDownTimer timer){
       this.timer = timer;
    }
    @Override
    public void onClick(View 	v) {
        timer.owner.findView(R.id.tv_no_code).setVisibility(View.VISIBLE);
    }
}
