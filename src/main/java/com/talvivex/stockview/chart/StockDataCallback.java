package com.talvivex.stockview.chart;

import com.jalvirex.limitup.android.bean.PriceInfo;
import com.talvivex.stockview.chart.bean.SingleStockInfo;

/**
 * Implemented by the activities that host the chart pages: a chart page passes on the touched
 * point or the quote with its period, the cross-hair being shown (the pager must then leave the
 * drag to the chart), and a tap on the chart.
 */
public interface StockDataCallback {

    void showStockInfo(SingleStockInfo info, Type type);

    void showStockInfo(PriceInfo info, Type type);

    void setShowData(boolean isShowData);

    void onChartTouchEnd();
}
