package com.jalvirex.limitup.android;

/**
 * Starts the parent's refresh animation; posted to the UI thread by startAnimationOnuiThread.
 */
class AnimationRunnable implements Runnable {
	final BaseMainFragment fragment;

	AnimationRunnable(BaseMainFragment fragment) {
		this.fragment = fragment;
	}

	@Override public void run() {
		fragment.startRefreshAnimation();
	}
}
