package com.talvivex.stockview.chart.bean;

/**
 * One chart point: a DAY, WEEK or MONTH candle, or one minute of the intraday line. now is the
 * close (a minute's price); for a minute, open, high and low are the day's so far and avgPrice is
 * the day's average price up to it. preClose is the close before the point (for a minute, the
 * previous day's close).
 */
public class SingleStockInfo {

    private String date;
    private double open;
    private double high;
    private double low;
    private double now;
    private long dealCount;
    private double avgPrice;
    private double preClose;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getOpen() {
        return open;
    }

    public void setOpen(double open) {
        this.open = open;
    }

    public double getHigh() {
        return high;
    }

    public void setHigh(double high) {
        this.high = high;
    }

    public double getLow() {
        return low;
    }

    public void setLow(double low) {
        this.low = low;
    }

    public double getNow() {
        return now;
    }

    public void setNow(double now) {
        this.now = now;
    }

    public long getDealCount() {
        return dealCount;
    }

    public void setDealCount(long dealCount) {
        this.dealCount = dealCount;
    }

    public double getAvgPrice() {
        return avgPrice;
    }

    public void setAvgPrice(double avgPrice) {
        this.avgPrice = avgPrice;
    }

    public double getPreClose() {
        return preClose;
    }

    public void setPreClose(double preClose) {
        this.preClose = preClose;
    }
}
