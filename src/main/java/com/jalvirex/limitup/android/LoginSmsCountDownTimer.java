/*
 * Resend countdown for the login SMS code. Each tick shows the remaining whole seconds on the
 * get-code button. On finish, the button becomes clickable again and shows its original label.
 */
package com.jalvirex.limitup.android;

import android.os.CountDownTimer;

class LoginSmsCountDownTimer extends CountDownTimer {

	final LoginActivity activity;

	LoginSmsCountDownTimer(LoginActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override public void onTick(long millisUntilFinished) {
		activity.getCodeButton.setText(millisUntilFinished / 1000 + "s后可重发");
	}

	@Override public void onFinish() {
		activity.getCodeButton.setClickable(true);
		activity.getCodeButton.setText("获取验证码");
	}
}
