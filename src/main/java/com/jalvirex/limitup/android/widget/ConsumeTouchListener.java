/*
 * Touch handler that consumes every touch, so taps on the share panel never reach the activity's
 * own onTouchEvent.
 */
package com.jalvirex.limitup.android.widget;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
    ConsumeTouchListener(ShareSdkDialog dialog)
    {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
      return true;
    }
}
