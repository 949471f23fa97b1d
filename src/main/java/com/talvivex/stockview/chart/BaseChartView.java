package com.talvivex.stockview.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.jalvirex.sidiinfo.lhb.R;
import com.talvivex.stockview.chart.bean.SingleStockInfo;

import java.util.List;
import java.util.Locale;

/**
 * What StockView and TimeKChartView share: the points handed in (SingleStockInfo), drawn one per
 * slot from the left over oriSize slots; the layout of a price area above a volume area with a
 * label row between them; and the touch cross-hair. A long press shows the cross-hair on the point
 * under the finger, moving follows it and lifting hides it; each is reported to the TouchCallback.
 * A tap that showed no cross-hair is reported as onTouchEnd.
 */
abstract class BaseChartView extends View {

    static final int GRID_COLOR = 0xFF888888;
    static final int CROSS_COLOR = 0xFF3399FF;

    protected List stockList;
    protected int oriSize;
    protected boolean isBigChart;
    private TouchCallback touchCallback;
    /** Index of the point under the cross-hair, -1 while it is hidden. */
    protected int selectedIndex = -1;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final int upColor;
    protected final int downColor;
    /** Set by layoutAreas() for the current size. */
    protected float priceTop, priceBottom, volumeTop, volumeBottom, slotWidth, textSize;

    private final int touchSlop;
    private final Runnable showCrossHair = new ShowCrossHair();
    private float downX, downY;
    private boolean moved;

    BaseChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        upColor = getResources().getColor(R.color.stock_up_color);
        downColor = getResources().getColor(R.color.stock_down_color);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setStockList(List stockList) {
        this.stockList = stockList;
    }

    public void setOriSize(int oriSize) {
        this.oriSize = oriSize;
    }

    /** The big chart uses larger text and labels every grid line. */
    public void setIsBigChart(boolean isBigChart) {
        this.isBigChart = isBigChart;
    }

    public void setTouchCallback(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    protected int size() {
        return stockList == null ? 0 : stockList.size();
    }

    protected SingleStockInfo pointAt(int index) {
        return (SingleStockInfo) stockList.get(index);
    }

    /**
     * The index of the point drawn in the slot under x, or the last point when x lies right of it;
     * -1 while there are no points or the view has no width.
     */
    public int indexAt(float x) {
        int size = size();
        if (size == 0 || getWidth() == 0) {
            return -1;
        }
        int index = (int) (x * Math.max(oriSize, size) / getWidth());
        return Math.max(0, Math.min(index, size - 1));
    }

    protected void layoutAreas() {
        textSize = getResources().getDisplayMetrics().density * (isBigChart ? 12 : 10);
        float labelRow = textSize * 1.6f;
        priceTop = 1;
        priceBottom = (getHeight() - labelRow) * 0.75f;
        volumeTop = priceBottom + labelRow;
        volumeBottom = getHeight() - 1;
        slotWidth = getWidth() / (float) Math.max(oriSize, size());
        paint.setTextSize(textSize);
        paint.setStrokeWidth(1);
    }

    protected float slotCenter(int index) {
        return slotWidth * index + slotWidth / 2;
    }

    protected float yOf(double value, double max, double min) {
        return priceTop + (float) ((max - value) / (max - min)) * (priceBottom - priceTop);
    }

    /** The frames of both areas and three grid lines across the price area. */
    protected void drawFrame(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(GRID_COLOR);
        float right = getWidth() - 1;
        canvas.drawRect(1, priceTop, right, priceBottom, paint);
        canvas.drawRect(1, volumeTop, right, volumeBottom, paint);
        for (int i = 1; i < 4; i++) {
            float y = priceTop + (priceBottom - priceTop) * i / 4;
            canvas.drawLine(1, y, right, y, paint);
        }
    }

    protected void drawText(Canvas canvas, String text, float x, float y, int color, Paint.Align align) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setTextAlign(align);
        canvas.drawText(text, x, y, paint);
    }

    /** Baseline of a text in the label row between the two areas. */
    protected float labelRowBaseline() {
        return priceBottom + textSize * 1.2f;
    }

    /**
     * The cross-hair through the selected point at height y, with its price on the left edge and
     * its date in the label row.
     */
    protected void drawCrossHair(Canvas canvas, float y) {
        SingleStockInfo point = pointAt(selectedIndex);
        float x = slotCenter(selectedIndex);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(CROSS_COLOR);
        canvas.drawLine(x, priceTop, x, volumeBottom, paint);
        canvas.drawLine(1, y, getWidth() - 1, y, paint);
        drawTag(canvas, price(point.getNow()), 0, y + textSize / 3);
        drawTag(canvas, point.getDate() == null ? "" : point.getDate(), x, labelRowBaseline());
    }

    /** A text centred at x, kept inside the view, on a box of the cross-hair colour. */
    private void drawTag(Canvas canvas, String text, float x, float baseline) {
        float half = paint.measureText(text) / 2 + 4;
        x = Math.max(half, Math.min(x, getWidth() - half));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(CROSS_COLOR);
        canvas.drawRect(x - half, baseline - textSize, x + half, baseline + textSize / 3, paint);
        drawText(canvas, text, x, baseline, 0xFFFFFFFF, Paint.Align.CENTER);
    }

    static String price(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                postDelayed(showCrossHair, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selectedIndex >= 0) {
                    select(event.getX());
                } else if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                    removeCallbacks(showCrossHair);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(showCrossHair);
                if (selectedIndex >= 0) {
                    selectedIndex = -1;
                    invalidate();
                    if (touchCallback != null) {
                        touchCallback.onSelected(null);
                        touchCallback.onShowDataChanged(false);
                    }
                } else if (!moved && event.getActionMasked() == MotionEvent.ACTION_UP && touchCallback != null) {
                    touchCallback.onTouchEnd();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void select(float x) {
        int index = indexAt(x);
        if (index >= 0 && index != selectedIndex) {
            selectedIndex = index;
            invalidate();
            if (touchCallback != null) {
                touchCallback.onSelected(pointAt(index));
            }
        }
    }

    /** Shows the cross-hair once the finger has rested for a long press. */
    class ShowCrossHair implements Runnable {
        @Override
        public void run() {
            if (indexAt(downX) >= 0) {
                if (touchCallback != null) {
                    touchCallback.onShowDataChanged(true);
                }
                select(downX);
            }
        }
    }
}
