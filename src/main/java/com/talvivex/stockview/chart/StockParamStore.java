package com.talvivex.stockview.chart;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide store that carries the current stock and its loaded series between a chart screen,
 * its period pages and the big-chart screen. Each period keeps its lists under its own keys.
 */
public class StockParamStore {

    public static final String KEY_CODE = "code";
    public static final String KEY_MARKET = "market";
    /** The stock's type code (PriceInfo.getType()). */
    public static final String KEY_TYPE = "type";
    public static final String KEY_NAME = "name";
    /** The quote (a PriceInfo); the big-chart screens also read it as "stock". */
    public static final String KEY_PRICE_INFO = "stock";

    public static final String TIME_LIST = "time_list";
    public static final String KLINE_LIST = "day_list";
    public static final String KLINE_SAVED_LIST = "day_saved_list";
    public static final String WEEK_LIST = "week_list";
    public static final String WEEK_SAVED_LIST = "week_saved_list";
    public static final String MONTH_SAVED_LIST = "month_saved_list";

    private static final Map<String, Object> values = new HashMap<String, Object>();

    /**
     * Returns the value stored under key, or null when there is none or it is not of the given
     * type.
     */
    public static synchronized Object get(String key, Class type) {
        Object value = values.get(key);
        return type.isInstance(value) ? value : null;
    }

    public static synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public static synchronized void clear() {
        values.clear();
    }
}
