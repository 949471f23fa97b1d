/*
 * A TextView subclass that adds no behaviour; each of its three constructors simply forwards to
 * TextView.
 */
package com.jalvirex.limitup.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RightView extends TextView{

	public RightView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public RightView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public RightView(Context context) {
		super(context);
	}
	
}
