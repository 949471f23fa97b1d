/*
 * Lets the user drag a view with a finger and still click it. The down event records the raw touch
 * point, each move shifts the view by the finger's delta, and the up event fires a click only if
 * nothing moved.
 */
package com.jalvirex.limitup.android;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;

import com.telbemex.framework.common.LogUtil;

class FloatDragTouchListener implements android.view.View.OnTouchListener {

    final SortAllProductActivity owner;

    FloatDragTouchListener(SortAllProductActivity owner){
        this.owner = owner;
    }

    /**
     * Raw screen coordinates of the previous event, updated after each move so that each delta
     * covers only the latest step.
     */
    private float lastX, lastY;

    /** Whether the finger has moved since ACTION_DOWN; a touch that ends without moving is a click. */
    private boolean moved;

    @Override
    public boolean onTouch(View view, MotionEvent arg1) {
        switch(arg1.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastX = arg1.getRawX();
                lastY = arg1.getRawY();
                moved = false;
                LogUtil.log("animate", "lastX:" + lastX +" -- lastY:" + lastY);
                // Returning true claims the gesture, so the move and up events reach this
                // listener.
                return true;
            case MotionEvent.ACTION_MOVE:
                // The delta is previous minus current, so a finger moving from x 100 to 130 gives
                // offsetX -30, and nextX becomes the view's x plus 30.
                float offsetX = lastX - arg1.getRawX(),
                        offsetY = lastY - arg1.getRawY();
                moved |= offsetX != 0 || offsetY != 0;

                float nextY = view.getY() - offsetY;
                float nextX = view.getX() - offsetX;

                ObjectAnimator yAnimator = ObjectAnimator.ofFloat(view, "y", view.getY(), nextY);
                ObjectAnimator xAnimator = ObjectAnimator.ofFloat(view, "x", view.getX(), nextX);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(xAnimator, yAnimator);
                // A zero duration makes the set jump straight to the new position.
                animatorSet.setDuration(0);
                animatorSet.start();

                LogUtil.log("animate", "nextX:" + nextX +" -- nextY:" + nextY);
                lastX = arg1.getRawX();
                lastY = arg1.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                view.setFocusable(true);
                view.setClickable(true);
                if (!moved) {
                    view.performClick();
                }
                break;
            default:
                break;
        }
        return false;
    }
}
