/*
 * Counts down the FindPwdActivity code button. Each tick shows whole seconds left, since the
 * division truncates (59500 ms shows 59). When finished, the button is clickable again and shows
 * its prompt.
 */
package com.jalvirex.limitup.android;

import android.os.CountDownTimer;

class CodeCountDownTimer extends CountDownTimer {
    final FindPwdActivity owner;

    CodeCountDownTimer(FindPwdActivity owner, long millisInFuture, long countDownInterval){
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        owner.codeButton.setText((millisUntilFinished / 1000) + "秒后可重发");
    }

    @Override
    public void onFinish() {
        owner.codeButton.setClickable(true);
        owner.codeButton.setText("获取验证码");
    }
}
