/*
 * Only onAnimationEnd acts. The start and repeat callbacks are empty, so a repeating animation
 * finishes the dialog only once its last run has ended.
 */
package com.jalvirex.limitup.android.widget;

import android.view.animation.Animation;

/**
 * Closes the share dialog once its slide-out animation has ended.
 */
class HideAnimationListener implements Animation.AnimationListener {
    final ShareSdkDialog dialog;

    HideAnimationListener(ShareSdkDialog dialog)
    {
      this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation)
    {
      dialog.finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
}
