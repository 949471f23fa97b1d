/*
 * Ends the jump started by StockSelectFragment.flyToPosition: once the fill-after animation
 * finishes, the view's transform is cleared and the view is laid out for real, centered on the
 * target window point.
 */
package com.jalvirex.limitup.android.fragment;

import android.view.View;
import android.view.animation.Animation;

class FlyAnimationListener implements Animation.AnimationListener {
    final StockSelectFragment outer;
    private final int[] location;
    private final View targetView;

    FlyAnimationListener(final StockSelectFragment outer, final int[] location, final View targetView) {
        this.outer = outer;
        this.location = location;
        this.targetView = targetView;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // Example: target (200, 300) with a 40 by 20 view gives left 180, top 290, right 220,
        // bottom 310.
        final int left = this.location[0] - this.targetView.getMeasuredWidth() / 2;
        final int top = this.location[1] - this.targetView.getMeasuredHeight() / 2;
        this.targetView.clearAnimation();
        this.targetView.layout(left, top, this.targetView.getMeasuredWidth() + left, this.targetView.getMeasuredHeight() + top);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }
}
