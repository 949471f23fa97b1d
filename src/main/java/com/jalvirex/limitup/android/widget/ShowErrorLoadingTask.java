/*
 * Runnable that shows a CircleLoadingView in its error state: the view and its inner view become
 * visible, the error view is shown and the normal view is hidden.
 */
package com.jalvirex.limitup.android.widget;

import android.view.View;

class ShowErrorLoadingTask implements Runnable {
    final CircleLoadingView loadingView;

    ShowErrorLoadingTask(CircleLoadingView loadingView)
    {
      this.loadingView = loadingView;
    }

    @Override
    public void run()
    {
      loadingView.setVisibility(View.VISIBLE);
      loadingView.view.setVisibility(View.VISIBLE);
      loadingView.errorView.setVisibility(View.VISIBLE);
      loadingView.normalView.setVisibility(View.GONE);
    }
}
