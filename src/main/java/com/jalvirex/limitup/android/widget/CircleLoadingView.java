package com.jalvirex.limitup.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading overlay with three states: loading (a spinning circle and a message), error, and
 * hidden. It starts in the loading state. Every change is posted to the UI thread in call order,
 * so it may be called from any thread.
 */
public class CircleLoadingView extends FrameLayout {

	private static final String LOADING_TEXT = "加载中...";

	/** Holds normalView and errorView. */
	View view;
	View normalView;
	View errorView;
	final TextView messageView;

	public CircleLoadingView(Context context) {
		this(context, null);
	}

	public CircleLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout normal = new LinearLayout(context);
		normal.setOrientation(LinearLayout.VERTICAL);
		normal.setGravity(Gravity.CENTER);
		normal.addView(new ProgressBar(context));
		messageView = new TextView(context);
		messageView.setText(LOADING_TEXT);
		normal.addView(messageView);
		TextView error = new TextView(context);
		error.setText("加载失败");
		error.setVisibility(GONE);
		LinearLayout inner = new LinearLayout(context);
		inner.setOrientation(LinearLayout.VERTICAL);
		inner.setGravity(Gravity.CENTER);
		inner.addView(normal);
		inner.addView(error);
		addView(inner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		view = inner;
		normalView = normal;
		errorView = error;
	}

	public void showLoading() {
		showLoading(LOADING_TEXT);
	}

	public void showLoading(String message) {
		post(new ShowNormalLoadingTask(this, message));
	}

	public void showLoadingError() {
		post(new ShowErrorLoadingTask(this));
	}

	public void hiden() {
		post(new HideLoadingTask(this));
	}

	/** hiden for callers off the UI thread. */
	public void asynHidden() {
		post(new HideLoadingTask(this));
	}
}
