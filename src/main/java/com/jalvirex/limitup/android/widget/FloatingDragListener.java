/*
 * Touch handler that drags the floating refresh window. A down event clears the dragging flag, and
 * each move event sets it and moves the window so the icon's centre follows the finger. Returning
 * false on every path lets click events still fire.
 */
package com.jalvirex.limitup.android.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * 
 * 拖动监听
 */
class FloatingDragListener implements View.OnTouchListener{
	
	final FloatingRefreshButton floatingButton;

	FloatingDragListener(FloatingRefreshButton floatingButton)
    {
      this.floatingButton = floatingButton;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
      try{
	      if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
	        //down event clear drag state;
	        floatingButton.dragging = false;
	
	        return false;
	      }else if(motionEvent.getAction() == MotionEvent.ACTION_MOVE){
	        floatingButton.dragging = true;
	
	        // Raw coordinates minus half the icon size give the window position, e.g. rawX 300
	        // with a 96-pixel-wide icon gives x 252.
	        floatingButton.layoutParams.x = ((int)motionEvent.getRawX() - floatingButton.freshIcon.getMeasuredWidth() / 2);
	
	
	        floatingButton.layoutParams.y = ((int)motionEvent.getRawY() - floatingButton.freshIcon.getMeasuredHeight() / 2);
	
	        floatingButton.windowManager.updateViewLayout(floatingButton.rootView, floatingButton.layoutParams);    
	      }
      }catch(Exception e){
    	  e.printStackTrace();
      }
      return false;
    }
}
