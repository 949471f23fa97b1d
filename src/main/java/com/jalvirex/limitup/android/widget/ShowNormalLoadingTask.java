package com.jalvirex.limitup.android.widget;

import android.view.View;

/**
 * Shows the loading view with the normal indicator on and the error indicator off.
 */
class ShowNormalLoadingTask implements Runnable {
    final CircleLoadingView loadingView;

    ShowNormalLoadingTask(CircleLoadingView loadingView)
    {
      this.loadingView = loadingView;
    }

    @Override
    public void run()
    {
      loadingView.setVisibility(View.VISIBLE);
      loadingView.view.setVisibility(View.VISIBLE);
      loadingView.errorView.setVisibility(View.GONE);
      loadingView.normalView.setVisibility(View.VISIBLE);
    }
}
