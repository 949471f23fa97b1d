package com.talvivex.stockview.chart;

import java.util.Locale;

/**
 * Texts of the big-chart header for a touched point.
 */
public class StockFormatter {

    /**
     * The change of now against the previous close in percent, with 2 decimals and "%", e.g.
     * 10.5 against 10 gives "5.00%".
     */
    public static String formatPercent(double now, double yesterday) {
        return String.format(Locale.US, "%.2f%%", (now - yesterday) / yesterday * 100);
    }

    /**
     * Rounds to 2 decimals, the precision of a price.
     */
    public static double roundPrice(double price) {
        return Math.round(price * 100) / 100.0;
    }
}
