/*
 * Animates a view's layout height between zero and a target height, growing when expand is true
 * and shrinking otherwise.
 */
package view.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HeightAnimation extends Animation {
	private View view;
	private int targetHeight;
	private boolean expand;

	public HeightAnimation(View view, int targetHeight, boolean expand) {
		this.view = view;
		this.targetHeight = targetHeight;
		this.expand = expand;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// For example, a target of 200 at interpolated time 0.25 gives 50 when expanding and 150
		// when collapsing.
		int newHeight = expand ? (int) (targetHeight * interpolatedTime) : (int) (targetHeight * (1 - interpolatedTime));
		view.getLayoutParams().height = newHeight;
		view.requestLayout();
		if (view.getVisibility() == View.GONE) view.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
