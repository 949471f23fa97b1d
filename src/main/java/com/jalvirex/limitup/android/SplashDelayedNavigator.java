package com.jalvirex.limitup.android;

/**
 * Posted to leave the splash screen once it has shown for its full time.
 */
class SplashDelayedNavigator implements Runnable {
	final SplashActivity owner;

	SplashDelayedNavigator(SplashActivity owner) {
		this.owner = owner;
	}

	@Override public void run() {
		owner.checkVersionAndEnter();
	}
}
