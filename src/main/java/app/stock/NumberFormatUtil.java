package app.stock;

import java.util.Locale;

/**
 * Texts of quote numbers. Prices, changes and percentages get 2 decimals; volumes and money are
 * shortened to 万 (10^4) or 亿 (10^8). The decimals are the same for every stock type.
 */
public class NumberFormatUtil {

    /**
     * 2 decimals, e.g. 3.14159 gives "3.14" and -0.5 gives "-0.50".
     */
    public static String format(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * A price-like value of a stock of stockType (PriceInfo.getType()), with 2 decimals.
     */
    public static String formatValue(String stockType, double value) {
        return format(value);
    }

    /**
     * A volume or an amount of money: 123456789 gives "1.23亿", 56789 gives "5.68万", 999 gives
     * "999.00".
     */
    public static String formatAmount(String stockType, double value) {
        if (Math.abs(value) >= 100000000) {
            return format(value / 100000000) + "亿";
        } else if (Math.abs(value) >= 10000) {
            return format(value / 10000) + "万";
        }
        return format(value);
    }
}
