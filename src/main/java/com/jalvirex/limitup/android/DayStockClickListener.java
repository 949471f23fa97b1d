package com.jalvirex.limitup.android;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalvirex.limitup.android.bean.HistoryBean;
import com.jalvirex.limitup.android.bean.PriceInfo;
import com.talvivex.stockview.NormalStockChartActivity;

/**
 * Opens the chart of the tapped stock in a history row. The second table of product 22 lists
 * the bean's kong stocks, so its listener is made with kong set.
 */
class DayStockClickListener implements AdapterView.OnItemClickListener {
    final HistoryOutStandingActivity.HistoryOutstandingAdapter owner;
    private final HistoryBean bean;
    private final boolean kong;

    DayStockClickListener(HistoryOutStandingActivity.HistoryOutstandingAdapter owner, HistoryBean bean){
        this(owner, bean, false);
    }

    DayStockClickListener(HistoryOutStandingActivity.HistoryOutstandingAdapter owner, HistoryBean bean, boolean kong){
        this.owner = owner;
        this.bean = bean;
        this.kong = kong;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PriceInfo p = (PriceInfo) (kong ? bean.getStockKongList() : bean.getStockList()).get(position);
        Intent in = new Intent(owner.activity.context, NormalStockChartActivity.class);
        in.putExtra("code", p.getCode());
        in.putExtra("market", p.getMarket());
        in.putExtra("name", p.getName());
        owner.activity.startActivity(in);
    }
}
