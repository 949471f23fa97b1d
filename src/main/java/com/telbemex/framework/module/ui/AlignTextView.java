/*
 * Justifies text by drawing each layout line itself instead of letting TextView draw it. Before a
 * layout exists, drawing falls back to super. A line that ends a paragraph or the text is drawn as
 * it is. Any other line gets its spare width split equally between its characters.
 */
package com.telbemex.framework.module.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that justifies its text: every line but the last of a paragraph is stretched to both
 * edges by spreading the spare width between its characters. Lines are drawn in the view's text
 * colour and size.
 */
public class AlignTextView extends TextView {

    public AlignTextView(Context context) {
        super(context);
    }

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlignTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Extra space between lines, in px. */
    public void setmLineSpace(int lineSpace) {
        // Multiplier 1 keeps normal line height; lineSpace px is added.
        setLineSpacing(lineSpace, 1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout == null) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        CharSequence text = getText();
        float width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        for (int i = 0; i < layout.getLineCount(); i++) {
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            String line = text.subSequence(start, end).toString();
            float x = getCompoundPaddingLeft();
            float y = getExtendedPaddingTop() + layout.getLineBaseline(i);
            // A line ending in a newline, or the final line, closes a paragraph.
            boolean lastOfParagraph = i == layout.getLineCount() - 1 || line.endsWith("\n");
            // Trailing whitespace is dropped so it neither takes width nor receives a gap.
            String trimmed = line.replaceAll("\\s+$", "");
            if (lastOfParagraph || trimmed.length() < 2) {
                canvas.drawText(trimmed, x, y, paint);
                continue;
            }
            // Spare width over the gaps: 300 px wide, text measuring 260, 5 characters gives 4
            // gaps of 10 px.
            float gap = (width - paint.measureText(trimmed)) / (trimmed.length() - 1);
            for (int c = 0; c < trimmed.length(); c++) {
                String ch = String.valueOf(trimmed.charAt(c));
                canvas.drawText(ch, x, y, paint);
                x += paint.measureText(ch) + gap;
            }
        }
    }
}
