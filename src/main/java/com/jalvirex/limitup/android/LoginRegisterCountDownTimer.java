/*
 * Countdown for one-key registration. Every tick keeps the register button unclickable and the
 * activity's enabled flag false, and labels the button with the remaining seconds. On finish, the
 * flag, the clickability and the plain label are all restored.
 */
package com.jalvirex.limitup.android;

import android.os.CountDownTimer;

class LoginRegisterCountDownTimer extends CountDownTimer {

	final LoginActivity activity;

	LoginRegisterCountDownTimer(LoginActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override public void onTick(long millisUntilFinished) {
		activity.oneKeyRegisterButton.setClickable(false);
		activity.enabled = false;
		activity.oneKeyRegisterButton.setText("一键注册中(" + millisUntilFinished / 1000 + "s" + ")");
	}

	@Override public void onFinish() {
		activity.enabled = true;
		activity.oneKeyRegisterButton.setClickable(true);
		activity.oneKeyRegisterButton.setText("一键注册");
	}
}
