/*
 * Click handler for the floating refresh icon that calls the refresh listener and starts the spin
 * animation.
 */
package com.jalvirex.limitup.android.widget;

import android.view.View;

class FloatingClickListener implements View.OnClickListener{
	
	final FloatingRefreshButton floatingButton;

	FloatingClickListener(FloatingRefreshButton floatingButton)
    {
      this.floatingButton = floatingButton;
    }

    @Override
    public void onClick(View v) {
      // Clicks that end a drag are ignored, and so are clicks that arrive while a spin is running,
      // because idle stays false until stopRotating is called.
      if((floatingButton.refreshListener != null)&&(!floatingButton.dragging)&&(floatingButton.idle)) {
        floatingButton.refreshListener.onRefresh();
        floatingButton.startRotating(floatingButton.context);
      }
    }
}
