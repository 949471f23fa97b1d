package com.jalvirex.limitup.android;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Ends the change-appearing animation with the view at full scale, so a recycled view is not left
 * shrunk.
 */
class AppearAnimatorListener extends AnimatorListenerAdapter {
	final SortAllProductActivity owner;

	AppearAnimatorListener(SortAllProductActivity owner) {
		this.owner = owner;
	}

	@Override public void onAnimationEnd(Animator anim) {
		View view = (View) ((ObjectAnimator) anim).getTarget();
		view.setScaleX(1f);
		view.setScaleY(1f);
	}
}
