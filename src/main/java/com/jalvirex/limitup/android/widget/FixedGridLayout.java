/*
 * Lays out children as a grid. The column count is the screen width divided by a 100dp cell. Each
 * child is measured within one cell and then placed in row-major order at exactly cell size, with
 * equal horizontal gaps. The layout's width is the screen width, and its height grows with the
 * number of rows.
 */
package com.jalvirex.limitup.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.telbemex.framework.common.DensityUtil;

/**
 * 不规则grid布局，但最大列数是固定的，子view和指定单元格不一样大
 */
public class FixedGridLayout extends ViewGroup {

	int mCellWidth;// 计划每个单元格宽
	int mCellHeight;// 每个单元格高

	int marginTop;// 两行间的间隔距离
	
	int cellRealWidth;// 单元格实际大小（根据屏幕大小动态变化）
	
	int displayWidth;// 屏幕宽度

	private int colum;// 预设列数

    public FixedGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        displayWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The cell width, cell height and row gap are fixed at 100dp, 34dp and 10dp, converted to
        // pixels for this device.
        cellRealWidth = DensityUtil.dip2px(context, 100);
        mCellHeight = DensityUtil.dip2px(context, 34);
        marginTop = DensityUtil.dip2px(context, 10);
        
        // Example: a 1080px screen at density 3 gives a 300px cell, and 1080/300 truncates to 3
        // columns.
        colum = (int) (displayWidth/cellRealWidth);
    }
    public FixedGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public FixedGridLayout(Context context) {
        this(context, null);
    }

	public void setCellWidth(int width) {
		this.mCellWidth = width;
		requestLayout();
	}

	public void setCellHeight(int height) {
		this.mCellHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        
        //宽/高度均为实际大小
		int widthSpec = MeasureSpec.makeMeasureSpec(cellRealWidth,
				MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec.makeMeasureSpec(
        		mCellHeight, MeasureSpec.AT_MOST);
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            v.measure(widthSpec, heightSpec);
        }
        
        // Rows round up. With 7 children and 3 columns, 7/3 = 2 and the remainder 1 adds a row,
        // giving 3. Any count up to the column count, including 0, stays at 1 row.
        int line=1;//计算行数
        if(count>colum){
        	line = (int) (count/colum);
        	if(count%colum>0){
        		line+=1;
        	}
        }
        
        int Width = resolveSize(displayWidth, widthMeasureSpec);
        // The height is rows times cell height, plus half a cell, plus one gap between each pair
        // of rows. For 3 rows of 102px with 30px gaps: 306 + 51 + 60 = 417. resolveSize then
        // applies the parent's limit.
        int Height = resolveSize((int)(mCellHeight*line+(mCellHeight/2f)+(line-1)*marginTop), heightMeasureSpec);

        setMeasuredDimension(Width, Height);
    }

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int paddingStart = 0;
        int paddingTop = 0;
        int childCount = getChildCount();
        // Leftover width is split into colum+1 equal gaps, one on each side of every column.
        // Example: (1080 - 900) / 4 = 45px.
        int horizontalSpacing = (int) ((displayWidth - cellRealWidth*colum)/(1f*(colum+1)));
        
        // 当前横坐标
        int left = horizontalSpacing;
        
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
			// Every child gets the full cell rectangle whatever it measured. The first row already
			// starts marginTop down.
			v.layout(left, paddingTop + marginTop, left + cellRealWidth,
					paddingTop + marginTop + mCellHeight);
			// paddingStart holds the current column index. After the last column it wraps to 0,
			// and the next row starts one cell height plus one gap lower.
			if (paddingStart >= colum - 1) {
				// 切换到下一行
				paddingStart = 0;
				paddingTop += mCellHeight + marginTop;
				left = horizontalSpacing;
			} else {
				++paddingStart;
				left += cellRealWidth + horizontalSpacing;
			}
		}
    }
}
