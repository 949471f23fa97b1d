package com.jalvirex.limitup.android;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Ends the appearing animation with the view unrotated about Y, so a recycled view is not left
 * turned.
 */
class RotateYAnimatorListener extends AnimatorListenerAdapter {
	final SortAllProductActivity owner;

	RotateYAnimatorListener(SortAllProductActivity owner) {
		this.owner = owner;
	}

	@Override public void onAnimationEnd(Animator anim) {
		View view = (View) ((ObjectAnimator) anim).getTarget();
		view.setRotationY(0f);
	}
}
