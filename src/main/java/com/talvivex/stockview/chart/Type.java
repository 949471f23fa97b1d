package com.talvivex.stockview.chart;

/**
 * The four chart periods: HOUR is the intraday (time-share) line, DAY, WEEK and MONTH are K-lines.
 * getValue() is the "type" parameter sent to the quote service.
 */
public enum Type {
    HOUR("time"), DAY("day"), WEEK("week"), MONTH("month");

    private final String value;

    Type(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
