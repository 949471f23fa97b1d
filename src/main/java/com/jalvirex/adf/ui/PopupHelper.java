/*
 * Wraps one PopupWindow created in the constructor and forwards the background, show and dismiss
 * calls to it.
 */
package com.jalvirex.adf.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 *包装PopupWindow
 */
public class PopupHelper
{
    private View anchor = null;
    private PopupWindow popup = null;

    public PopupHelper(int width, int height)
    {
    this.popup = new PopupWindow(width, height);
    }

    public PopupHelper(View anchor)
    {
    // The given view becomes the popup's content, not a position anchor.
    this.popup = new PopupWindow(anchor);
    }

    public PopupHelper(View popUpView, int width, int height)
    {
    this.popup = new PopupWindow(popUpView, width, height);
    }

    public PopupHelper(View popUpView, int width, int height, boolean focusable)
    {
    this.popup = new PopupWindow(popUpView, width, height, focusable);
    }

    /**
    * 设置PopupWindow的背景
    * @param background
    */
    public void setBackground(Drawable background)
    {
    this.popup.setBackgroundDrawable(background);
    }

    /**
     * 显示在坐标位置
     * @param parent
     * @param gravity
     * @param x
     * @param y
     */
    public void showAtLocation(View parent, int gravity, int x, int y)
    {
    // Focus and outside touch are set after showing, so update() is needed to apply them to the
    // window already on screen.
    this.popup.showAtLocation(parent, gravity, x, y);
    popup.setFocusable(true);
    popup.setOutsideTouchable(true);
    popup.update();

    }

    public void showAsDropDown(View anchor)
    {
    // Drops the popup 10 pixels below the anchor with no horizontal shift.
    this.popup.showAsDropDown(anchor, 0, 10);
    popup.setFocusable(true);
    popup.setOutsideTouchable(true);
    popup.update();
    }

    /**
    * 隐藏PopupWindow视图
    */
    public void dismiss()
    {
    this.popup.dismiss();
    }

}
