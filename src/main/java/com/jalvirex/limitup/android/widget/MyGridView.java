/*
 * A GridView that measures itself at the full height of its content, so it can be placed inside a
 * scrolling parent.
 */
package com.jalvirex.limitup.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 适配scrollview的GridView
 */
public class MyGridView extends GridView {

	private int verticalSpacing;// 垂直间距
	private int horizontalSpacing;// 水平间距

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    }
    public MyGridView(Context context, AttributeSet attrs) {
    	this(context, attrs, 0);
    }
    public MyGridView(Context context) {
    	this(context, null, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with MAX_VALUE >> 2, the largest value the spec's size bits allow, lets the grid
        // measure all its rows and report their total height.
        int expandSpec = MeasureSpec.makeMeasureSpec(
        		Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
        
    }
	
}
