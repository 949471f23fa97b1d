/*
 * Drives the resend countdown on the registration code button, then makes the button clickable
 * again with its original text at the end.
 */
package com.jalvirex.limitup.android;

import android.os.CountDownTimer;

class RegCodeCountDownTimer extends CountDownTimer {
    final RegActivity owner;

    RegCodeCountDownTimer(RegActivity owner, long millisInFuture, long countDownInterval){
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59500 ms remaining shows 59.
        owner.regButton.setText((millisUntilFinished / 1000) + "秒后可重发");
    }

    @Override
    public void onFinish() {
        owner.regButton.setClickable(true);
        owner.regButton.setText("获取验证码");
    }
}
