package com.jalvirex.limitup.android;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Ends the change-disappearing animation with the view unrotated, so a recycled view is not left
 * turned.
 */
class ChangingAppearAnimatorListener extends AnimatorListenerAdapter {
	final SortAllProductActivity owner;

	ChangingAppearAnimatorListener(SortAllProductActivity owner) {
		this.owner = owner;
	}

	@Override public void onAnimationEnd(Animator anim) {
		View view = (View) ((ObjectAnimator) anim).getTarget();
		view.setRotation(0f);
	}
}
