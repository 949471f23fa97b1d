package com.jalvirex.limitup.android.widget;

import android.view.View;

/**
 * Shows the loading view with its message, the normal indicator on and the error indicator off.
 */
class ShowNormalLoadingTask implements Runnable {
    final CircleLoadingView loadingView;
    final String message;

    ShowNormalLoadingTask(CircleLoadingView loadingView, String message)
    {
      this.loadingView = loadingView;
      this.message = message;
    }

    @Override
    public void run()
    {
      loadingView.messageView.setText(message);
      loadingView.setVisibility(View.VISIBLE);
      loadingView.view.setVisibility(View.VISIBLE);
      loadingView.errorView.setVisibility(View.GONE);
      loadingView.normalView.setVisibility(View.VISIBLE);
    }
}
