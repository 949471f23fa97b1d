/*
 * Measures a ListView at its full content height, so it can sit inside a scrolling parent without
 * scrolling on its own.
 */
package com.jalvirex.limitup.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class InScrollListView extends ListView {

	/**
	 * 在ScrollView中适合显示的ListView
	 */
    public InScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public InScrollListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public InScrollListView(Context context) {
        this(context, null);
    }

    /**
     * 重写该方法，达到使ListView适应ScrollView的效果
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 is the largest size that fits the spec's 30-bit size field. With AT_MOST,
        // the list measures every row and reports their total height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
	
}
