/*
 * Runnable that hides the given CircleLoadingView and its view field by setting both to GONE.
 */
package com.jalvirex.limitup.android.widget;

import android.view.View;

class HideLoadingTask implements Runnable {
    final CircleLoadingView loadingView;

    HideLoadingTask(CircleLoadingView loadingView)
    {
      this.loadingView = loadingView;
    }

    @Override
    public void run()
    {
      loadingView.setVisibility(View.GONE);
      loadingView.view.setVisibility(View.GONE);
    }
}
