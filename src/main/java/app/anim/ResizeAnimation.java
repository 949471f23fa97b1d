/*
 * Animates a view's layout height between zero and targetHeight, growing when expanding is true
 * and shrinking otherwise. Each frame writes the height into the layout params, requests a layout,
 * and makes a GONE view VISIBLE.
 */
package app.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation extends Animation {

    private View view;

    private int targetHeight;

    private boolean expanding;

    public ResizeAnimation(View view, int targetHeight, boolean expanding) {
        this.view = view;
        this.targetHeight = targetHeight;
        this.expanding = expanding;
    }

    @Override
    protected void applyTransformation(float interpolatedTime,
                                       Transformation transformation) {
        int newHeight;
        if (expanding) {
            // Expansion : increment height by each animation step
            newHeight = (int) (targetHeight * interpolatedTime);
        } else {
            // Collapse : decrement height by each animation step
            newHeight = (int) (targetHeight * (1 - interpolatedTime));
        }

        view.getLayoutParams().height = newHeight;
        view.requestLayout();

        // This check runs on every frame, so a collapsed view ends VISIBLE at height zero.
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

}
