/*
 * Counts down the validity of a sent code. Each tick shows the seconds left and detaches the time
 * view's listener; finishing marks the code expired, drops it and attaches NoCodeClickListener.
 */
package com.jalvirex.limitup.android;

import android.os.CountDownTimer;

class RegNextCountDownTimer extends CountDownTimer {

    final RegNextActivity owner;

    RegNextCountDownTimer(RegNextActivity owner, long millisInFuture, long countDownInterval){
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        owner.timeView.setText((millisUntilFinished / 1000) + "秒后将失效");
        // Cleared on every tick, so the view ignores clicks until the countdown ends.
        owner.timeView.setOnClickListener(null);
    }

    @Override
    public void onFinish() {
        owner.codeExpired = true;
        owner.verifyCode = null;
        owner.timeView.setText("收不到验证码?");
        owner.timeView.setOnClickListener(new NoCodeClickListener(this));
    }
}
