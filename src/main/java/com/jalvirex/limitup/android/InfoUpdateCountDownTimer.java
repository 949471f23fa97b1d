/*
 * Resend countdown for a verification code. Each tick shows the remaining whole seconds on the
 * activity's get-code view. On finish, the view becomes clickable again with its original label.
 */
package com.jalvirex.limitup.android;

import android.os.CountDownTimer;

class InfoUpdateCountDownTimer extends CountDownTimer {
	final InfoUpdateActivity activity;

	InfoUpdateCountDownTimer(InfoUpdateActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override public void onTick(long millisUntilFinished) {
		// Integer division drops the remainder, so 59500 ms shows as 59.
		activity.getCodeView.setText(millisUntilFinished / 1000 + "秒后可重发");
	}

	@Override public void onFinish() {
		activity.getCodeView.setClickable(true);
		activity.getCodeView.setText("获取验证码");
	}
}
