/*
 * setProgress clamps the value and invalidates the view. onDraw then works from the smaller side,
 * drawing a grey full ring, the red progress arc over it, and the text.
 */
package com.jalvirex.limitup.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top in proportion to its progress (0 to 100), with the
 * percentage written in its centre.
 */
public class RoundProgressBar extends View {

	private static final int MAX = 100;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Values outside 0 to 100 are clamped. */
	public void setProgress(int progress) {
		// E.g. 130 becomes 100 and -5 becomes 0.
		this.progress = Math.max(0, Math.min(progress, MAX));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A 200 by 120 view gives a size of 120 and a stroke of 12. Insetting the oval by half the
		// stroke (6 to 114) keeps the thick line inside that square.
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 10;
		oval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.RED);
		// 360f makes the sweep a float, so 25 gives exactly 90 degrees and 33 gives 118.8.
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(size / 4);
		paint.setTextAlign(Paint.Align.CENTER);
		// Shifting the baseline by half of descent plus ascent centres the text vertically on the
		// ring's middle.
		canvas.drawText(progress + "%", size / 2, size / 2 - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
