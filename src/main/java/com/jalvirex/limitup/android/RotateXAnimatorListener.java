package com.jalvirex.limitup.android;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Ends the disappearing animation with the view unrotated about X, so a recycled view is not left
 * turned.
 */
class RotateXAnimatorListener extends AnimatorListenerAdapter {
	final SortAllProductActivity owner;

	RotateXAnimatorListener(SortAllProductActivity owner) {
		this.owner = owner;
	}

	@Override public void onAnimationEnd(Animator anim) {
		View view = (View) ((ObjectAnimator) anim).getTarget();
		view.setRotationX(0f);
	}
}
