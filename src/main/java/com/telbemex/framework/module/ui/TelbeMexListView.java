package com.telbemex.framework.module.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's pull-to-refresh list: an XListView whose header and footer rows can take the
 * screen's background colour.
 */
public class TelbeMexListView extends XListView {

    public TelbeMexListView(Context context) {
        super(context);
    }

    public TelbeMexListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TelbeMexListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Colour (a value, not a resource id) behind the refresh header and load-more footer. */
    public void setTopAndBottomBg(int color) {
        header.setBackgroundColor(color);
        footer.setBackgroundColor(color);
    }
}
