/*
 * Draws the intraday chart: a price path, an average-price path and one volume line per minute.
 * The price range is centred on the first point's previous close, so that close sits at the
 * vertical middle. onDraw first finds the largest distance of any price or average from that close
 * and spans the range by that distance both ways. One pass then builds both paths and draws the
 * volume lines; the paths are stroked afterwards. The price, percentage and time labels and the
 * optional cross-hair come last. The stroke width of the shared paint is changed along the way and
 * set back to 1.
 */
package com.talvivex.stockview.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.talvivex.stockview.chart.bean.SingleStockInfo;

import java.util.Locale;

/**
 * Intraday (time-share) chart over oriSize minute slots (240 for a trading day): the price line
 * and the day's average price line, centred on the previous close so that the middle grid line is
 * the previous close, and the minute volumes beneath (red when the price rose on the minute
 * before, green when it fell). The edges are labelled with prices on the left and percentages on
 * the right.
 */
public class TimeKChartView extends BaseChartView {

    /**
     * Opaque ARGB colours of the price path and the average path.
     */
    static final int PRICE_COLOR = 0xFF3399FF;
    static final int AVG_COLOR = 0xFFFFA500;

    public TimeKChartView(Context context, AttributeSet attrs) {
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
        // Vertical middle divider across both the price and volume areas, under the midday label
        // drawn at the same x.
        canvas.drawLine(getWidth() / 2f, priceTop, getWidth() / 2f, volumeBottom, paint);

        // Only the first point's preClose is used as the centre.
        double preClose = pointAt(0).getPreClose();
        double diff = 0;
        long maxVolume = 0;
        for (int i = 0; i < size; i++) {
            SingleStockInfo point = pointAt(i);
            // Largest deviation from preClose: with preClose 10 and prices from 9.6 to 10.3, diff
            // is 0.4 and the range is 9.6 to 10.4.
            diff = Math.max(diff, Math.max(Math.abs(point.getNow() - preClose), Math.abs(point.getAvgPrice() - preClose)));
            maxVolume = Math.max(maxVolume, point.getDealCount());
        }
        // When every price equals preClose, the range becomes ±1% of it, but at least 0.01: 10
        // gives 9.9 to 10.1, and 0 gives -0.01 to 0.01.
        if (diff == 0) {
            diff = Math.max(preClose * 0.01, 0.01);
        }
        double max = preClose + diff;
        double min = preClose - diff;

        Path pricePath = new Path();
        Path avgPath = new Path();
        // Volume lines are thick strokes, 60% of a slot wide but never under 1 px.
        paint.setStrokeWidth(Math.max(1, slotWidth * 0.6f));
        for (int i = 0; i < size; i++) {
            SingleStockInfo point = pointAt(i);
            float x = slotCenter(i);
            if (i == 0) {
                pricePath.moveTo(x, yOf(point.getNow(), max, min));
                avgPath.moveTo(x, yOf(point.getAvgPrice(), max, min));
            } else {
                pricePath.lineTo(x, yOf(point.getNow(), max, min));
                avgPath.lineTo(x, yOf(point.getAvgPrice(), max, min));
            }
            // Each volume line is coloured by comparison with the minute before; the first minute
            // is compared with preClose.
            double before = i == 0 ? preClose : pointAt(i - 1).getNow();
            if (maxVolume > 0) {
                paint.setColor(point.getNow() >= before ? upColor : downColor);
                canvas.drawLine(x, volumeBottom - (volumeBottom - volumeTop) * point.getDealCount() / maxVolume,
                        x, volumeBottom, paint);
            }
        }
        paint.setStrokeWidth(isBigChart ? 2 : 1);
        // STROKE makes the paths render as lines; with FILL, the area they enclose would be
        // filled.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(PRICE_COLOR);
        canvas.drawPath(pricePath, paint);
        paint.setColor(AVG_COLOR);
        canvas.drawPath(avgPath, paint);
        paint.setStrokeWidth(1);

        // One percentage serves both edges because the range is symmetric: diff 0.4 on preClose 10
        // gives "4.00%". Locale.US keeps "." as the decimal point, and "--" avoids a division by
        // zero.
        String percent = preClose == 0 ? "--" : String.format(Locale.US, "%.2f%%", diff / preClose * 100);
        float right = getWidth() - 4;
        drawText(canvas, price(max), 4, priceTop + textSize, upColor, Paint.Align.LEFT);
        drawText(canvas, "+" + percent, right, priceTop + textSize, upColor, Paint.Align.RIGHT);
        drawText(canvas, price(min), 4, priceBottom - textSize / 3, downColor, Paint.Align.LEFT);
        drawText(canvas, "-" + percent, right, priceBottom - textSize / 3, downColor, Paint.Align.RIGHT);
        if (isBigChart) {
            // The middle line is preClose itself, hence the fixed "0.00%".
            float middle = (priceTop + priceBottom) / 2 - textSize / 3;
            drawText(canvas, price(preClose), 4, middle, GRID_COLOR, Paint.Align.LEFT);
            drawText(canvas, "0.00%", right, middle, GRID_COLOR, Paint.Align.RIGHT);
            drawText(canvas, String.valueOf(maxVolume), 4, volumeTop + textSize, GRID_COLOR, Paint.Align.LEFT);
        }
        // The time labels are fixed text and do not depend on the points.
        drawText(canvas, "09:30", 4, labelRowBaseline(), GRID_COLOR, Paint.Align.LEFT);
        drawText(canvas, "11:30/13:00", getWidth() / 2f, labelRowBaseline(), GRID_COLOR, Paint.Align.CENTER);
        drawText(canvas, "15:00", right, labelRowBaseline(), GRID_COLOR, Paint.Align.RIGHT);

        if (selectedIndex >= 0 && selectedIndex < size) {
            drawCrossHair(canvas, yOf(pointAt(selectedIndex).getNow(), max, min));
        }
    }
}
