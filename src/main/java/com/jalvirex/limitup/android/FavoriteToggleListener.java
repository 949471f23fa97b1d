/*
 * Adds or removes one search result in the user's option stock list when its button is clicked.
 * Each click swaps the button icon, sends a request with the stock's market and code when a user
 * is logged in, shows a toast, and flags the search activity that its stock set changed.
 */
package com.jalvirex.limitup.android;

import android.view.View;

import app.dayinfo.PriceListRequest;
import app.stock.StockOptionHelper;

import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.PriceInfo;
import com.jalvirex.sidiinfo.lhb.R;

import java.util.HashMap;
import java.util.Map;

class FavoriteToggleListener implements View.OnClickListener {

    final MarketStockSearchActivity.StockSearchAdapter owner;

    /**
     * Index into the activity's results list, fixed when the listener is created for a row.
     */
    private final int stockIndex;

    FavoriteToggleListener(MarketStockSearchActivity.StockSearchAdapter owner, int stockIndex){
        this.owner = owner;
        this.stockIndex = stockIndex;
    }

    @Override
    public void onClick(View v) {
        PriceInfo bean = (PriceInfo) owner.activity.results.get(stockIndex);

        Map<String, String> attrs = new HashMap<String, String>();
        // The key has the form market:code, so market 1 and code 600000 give "1:600000".
        String marketStr = String.valueOf(bean.getMarket()) + ":" + bean.getCode();
        attrs.put("stock_code", marketStr);
        if(StockOptionHelper.isOptionStock(bean.getCode(), bean.getMarket(), owner.activity.context)) {
            v.setBackgroundResource(R.drawable.ic_add);
            if(MyApplication.getCurrentUser() != null){ //统计代码
                new PriceListRequest(22, owner.activity, attrs).startRequest();
            }
            StockOptionHelper.removeOptionStock(bean, MyApplication.getCurrentUser(), owner.activity.context);
            owner.activity.showToast("删除自选成功");
        }else{
            v.setBackgroundResource(R.drawable.ic_remove);
            if(MyApplication.getCurrentUser() != null){ //统计代码
                new PriceListRequest(21, owner.activity, attrs).startRequest();
            }
            StockOptionHelper.toggleOptionStock(bean, MyApplication.getCurrentUser(), owner.activity.context);
            owner.activity.showToast("添加自选成功");
        }
        // Set on both branches, so any toggle, whether an add or a remove, leaves the flag true.
        owner.activity.stockChanged = true;
    }
}
