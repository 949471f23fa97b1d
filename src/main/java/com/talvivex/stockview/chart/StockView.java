/*
 * Draws a K-line chart of the points that size() and pointAt() give: one candle and one volume bar
 * per point, scaled to a price range found first. onDraw returns at once on an empty list.
 * Otherwise it lays out the areas and frame, then scans every point for the highest high, the
 * lowest low and the largest volume. A second pass draws each candle and bar, and the labels and
 * the optional cross-hair come last. The paint, slot width, area bounds and isBigChart are shared
 * state from BaseChartView.
 */
package com.talvivex.stockview.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.talvivex.stockview.chart.bean.SingleStockInfo;

/**
 * K-line chart: one candle per point (red when it closed at or above its open, green below),
 * scaled between the highest high and the lowest low of the list, with its volume bar beneath.
 * The price range and the first and last dates are labelled; the big chart also labels the grid
 * lines, the middle date and the largest volume.
 */
public class StockView extends BaseChartView {

    public StockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = size();
        if (size == 0) {
            return;
        }
        layoutAreas();
        drawFrame(canvas);

        // Seeded from the first point, so the range holds only real prices; the empty-list return
        // above guarantees that point exists.
        double max = pointAt(0).getHigh();
        double min = pointAt(0).getLow();
        long maxVolume = 0;
        for (int i = 0; i < size; i++) {
            SingleStockInfo point = pointAt(i);
            max = Math.max(max, point.getHigh());
            min = Math.min(min, point.getLow());
            maxVolume = Math.max(maxVolume, point.getDealCount());
        }
        // A flat list would give a zero-height range; widening it by 0.01 either side (10.00
        // becomes 9.99 to 10.01) gives the scale something to span.
        if (max == min) {
            max += 0.01;
            min -= 0.01;
        }

        // Body and bar are 70% of a slot wide (0.35 each side of the centre), leaving a gap
        // between neighbours.
        float half = slotWidth * 0.35f;
        for (int i = 0; i < size; i++) {
            SingleStockInfo point = pointAt(i);
            float x = slotCenter(i);
            paint.setColor(point.getNow() >= point.getOpen() ? upColor : downColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawLine(x, yOf(point.getHigh(), max, min), x, yOf(point.getLow(), max, min), paint);
            float top = yOf(Math.max(point.getOpen(), point.getNow()), max, min);
            float bottom = yOf(Math.min(point.getOpen(), point.getNow()), max, min);
            // Keeps a candle whose open equals its close at least 1 px tall, so it stays visible.
            canvas.drawRect(x - half, top, x + half, Math.max(bottom, top + 1), paint);
            // When every deal count is 0, no bars are drawn and the division below is never
            // reached.
            if (maxVolume > 0) {
                // Proportional height: in a 100 px area, 500 of a largest 2000 gives 25 px.
                float height = (volumeBottom - volumeTop) * point.getDealCount() / maxVolume;
                canvas.drawRect(x - half, volumeBottom - height, x + half, volumeBottom, paint);
            }
        }

        drawText(canvas, price(max), 4, priceTop + textSize, GRID_COLOR, Paint.Align.LEFT);
        drawText(canvas, price(min), 4, priceBottom - textSize / 3, GRID_COLOR, Paint.Align.LEFT);
        drawText(canvas, pointAt(0).getDate(), 4, labelRowBaseline(), GRID_COLOR, Paint.Align.LEFT);
        // A last slot past mid-width is right-aligned, so the date ends at the slot instead of
        // running off the edge.
        drawText(canvas, pointAt(size - 1).getDate(), slotCenter(size - 1), labelRowBaseline(), GRID_COLOR,
                slotCenter(size - 1) > getWidth() / 2 ? Paint.Align.RIGHT : Paint.Align.LEFT);
        if (isBigChart) {
            // Labels the three inner quarter lines; with max 12 and min 8, i = 1 gives 11 and i =
            // 3 gives 9.
            for (int i = 1; i < 4; i++) {
                drawText(canvas, price(max - (max - min) * i / 4), 4,
                        priceTop + (priceBottom - priceTop) * i / 4 - textSize / 3, GRID_COLOR, Paint.Align.LEFT);
            }
            // With 2 points, size / 2 is the last index, and with 1 point it is the first, so a
            // middle date would repeat an edge label.
            if (size > 2) {
                drawText(canvas, pointAt(size / 2).getDate(), slotCenter(size / 2), labelRowBaseline(), GRID_COLOR,
                        Paint.Align.CENTER);
            }
            drawText(canvas, String.valueOf(maxVolume), 4, volumeTop + textSize, GRID_COLOR, Paint.Align.LEFT);
        }

        // A negative or out-of-range index draws no cross-hair.
        if (selectedIndex >= 0 && selectedIndex < size) {
            drawCrossHair(canvas, yOf(pointAt(selectedIndex).getNow(), max, min));
        }
    }
}
