/*
 * When an animation ends, lays the target view out so its measured size is centered on a fixed
 * pivot point; the start and repeat callbacks do nothing.
 */
package com.jalvirex.limitup.android;

import android.view.View;
import android.view.animation.Animation;

class CenteredLayoutListener implements Animation.AnimationListener{
    final SelectStockActivity owner;
    private final int[] pivotPos;
    private final View targetView;

    CenteredLayoutListener(SelectStockActivity owner, int[] pivotPos, View targetView){
        this.owner = owner;
        this.pivotPos = pivotPos;
        this.targetView = targetView;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        // Example: a pivot of (200, 300) and a 100x40 measured view give left 150 and top 280, so
        // the bounds run from 150,280 to 250,320.
        int l = pivotPos[0] - targetView.getMeasuredWidth() / 2;
        int t = pivotPos[1] - targetView.getMeasuredHeight() / 2;
        targetView.clearAnimation();
        targetView.layout(l, t, l + targetView.getMeasuredWidth(), t + targetView.getMeasuredHeight());
    }
}
