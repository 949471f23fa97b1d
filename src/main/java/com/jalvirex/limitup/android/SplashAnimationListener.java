package com.jalvirex.limitup.android;

import android.view.animation.Animation;

/**
 * Splash animation listener; the splash screen takes no action on its animation events.
 */
class SplashAnimationListener implements Animation.AnimationListener {
	final SplashActivity owner;

	SplashAnimationListener(SplashActivity owner) {
		this.owner = owner;
	}

	@Override public void onAnimationStart(Animation animation) {
	}

	@Override public void onAnimationRepeat(Animation animation) {
	}

	@Override public void onAnimationEnd(Animation animation) {
	}
}
