package com.telbemex.framework.module.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * TextView that a tap expands to its full text and a second tap folds back to its line cap (the
 * last setMaxLines while folded). Each tap reports whether the text reaches the cap.
 */
public class FlexAbleTextView extends TextView implements View.OnClickListener {

    private int showLines;
    private boolean expanded;
    private OnClickedListener clickedListener;

    public FlexAbleTextView(Context context) {
        this(context, null);
    }

    public FlexAbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FlexAbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        showLines = getMaxLines();
        setOnClickListener(this);
    }

    /** Folds a reused view back before new text and a new cap are set. */
    public void initShowLines() {
        expanded = false;
        super.setMaxLines(showLines);
    }

    @Override
    public void setMaxLines(int maxLines) {
        showLines = maxLines;
        if (!expanded) {
            super.setMaxLines(maxLines);
        }
    }

    public void setClicked(OnClickedListener listener) {
        clickedListener = listener;
    }

    @Override
    public void onClick(View v) {
        boolean isMaxLines = getLineCount() >= showLines;
        expanded = !expanded;
        super.setMaxLines(expanded ? Integer.MAX_VALUE : showLines);
        if (clickedListener != null) {
            clickedListener.onClicked(isMaxLines);
        }
    }

    public interface OnClickedListener {
        /** @param isMaxLines true when the text fills or is cut at its line cap */
        void onClicked(boolean isMaxLines);
    }
}
