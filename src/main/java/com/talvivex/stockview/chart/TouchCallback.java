package com.talvivex.stockview.chart;

import com.talvivex.stockview.chart.bean.SingleStockInfo;

/**
 * What a chart view reports about touches: the point under the cross-hair (null once it is
 * hidden), the cross-hair being shown or hidden, and a tap that showed no cross-hair.
 */
public interface TouchCallback {

    void onSelected(SingleStockInfo info);

    void onShowDataChanged(boolean isShowData);

    void onTouchEnd();
}
