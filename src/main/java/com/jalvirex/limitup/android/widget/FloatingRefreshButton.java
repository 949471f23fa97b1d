/*
 * Shows a draggable refresh icon in a system-type floating window and spins it while a refresh
 * runs. show builds the window and attaches FloatingDragListener and FloatingClickListener, which
 * read and write the package-level fields here. A click calls RefreshListener.onRefresh and starts
 * spinning, and the caller must call stopRotating afterwards, because clicks are ignored until
 * idle is true again. hide removes the window only if it is attached.
 */
package com.jalvirex.limitup.android.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.common.DensityUtil;

/**
 * 工具类
 */
public class FloatingRefreshButton {

	ViewGroup rootView;
	View freshIcon;
	boolean dragging; // 是否在拖动，若在拖动需要阻止单击事件
	Context context;
	RefreshListener refreshListener;
	WindowManager windowManager;
	/**
	 * Shared with FloatingDragListener, which changes x and y and reapplies them through
	 * windowManager.
	 */
	WindowManager.LayoutParams layoutParams;
	boolean idle = true; //防止快速点击

	/**
	 * 展示
	 * 
	 * @param refreshListener
	 */
	public void show(Context context, RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		this.context = context;
		// Removes any window left by an earlier show, so repeated calls do not stack icons.
		hide();
		// Add Float View to Window
		rootView = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.window_float_view_layout, null);
		freshIcon = rootView.findViewById(R.id.fresh_iv);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		// Not focusable, so key input keeps going to the app underneath.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.alpha = 1f;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int offset = metrics.heightPixels;
		layoutParams.x = DensityUtil.dip2px(this.context, 16.0F);
		// y is the screen height minus 1.5 times the icon's measured height in pixels.
		rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// Measuring first gives the icon a height, e.g. a 1920-pixel screen and a 96-pixel icon
		// give y = 1920 - 144 = 1776.
		layoutParams.y = offset
				- (int) (freshIcon.getMeasuredHeight() * 1.5F);// 设置位置
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		freshIcon.setOnTouchListener(new FloatingDragListener(this));
		freshIcon.setOnClickListener(new FloatingClickListener(this));

		windowManager.addView(rootView, layoutParams);

	}

	/**
	 * 隐藏
	 */
	public void hide() {
		if (windowManager != null && isShowing()) {
			windowManager.removeView(rootView);
		}
	}

	/**
	 * 是否正在显示
	 */
	public boolean isShowing() {
		// A removed or never-added view has no parent, so this is false after hide and before
		// show.
		return rootView != null && rootView.getParent() != null;
	}

	public void stopRotating() {
		if (freshIcon != null) {
			idle = true;
			freshIcon.clearAnimation();
		}
	}

	public void startRotating(Context context) {
		if (freshIcon != null) {
			idle = false;
			freshIcon.clearAnimation();
			Animation mAnimation = AnimationUtils.loadAnimation(context,
					R.anim.rotate_degreees_all);
			freshIcon.startAnimation(mAnimation);
		}
	}

	public interface RefreshListener {
		void onRefresh();
	}
	
}
