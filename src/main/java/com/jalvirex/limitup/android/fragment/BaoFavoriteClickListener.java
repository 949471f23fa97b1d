/*
 * Toggles one row's stock in the user's favorites list from the DuoKongBao screen. The fragment's
 * todayStockRelative flag picks the today or yesterday list, and the row's market and code are
 * sent as "stock_code". A stock that isOptionStock reports as a favorite gets request 22 and the
 * add icon. Otherwise a logged-in user gets request 21 and the remove icon. After the toast,
 * toggleOptionStock is called with the same row.
 */
package com.jalvirex.limitup.android.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.PriceInfo;

import java.util.HashMap;
import java.util.Map;

import app.dayinfo.PriceListRequest;
import app.stock.StockOptionHelper;

class BaoFavoriteClickListener implements View.OnClickListener {
    final DuoKongBaoFragment.BaoMainAdapter adapter;
    private final int position;

    BaoFavoriteClickListener(final DuoKongBaoFragment.BaoMainAdapter baoMainAdapter, final int position) {
        this.adapter = baoMainAdapter;
        this.position = position;
    }

    @Override
    public void onClick(final View v) {
        // The clicked view must be a ViewGroup whose first child is the favorite icon; any other
        // layout fails the casts.
        final ViewGroup layout = (ViewGroup) v;
        final ImageView addView = (ImageView) layout.getChildAt(0);
        PriceInfo price = null;
        if (this.adapter.fragment.todayStockRelative) {
            price = (PriceInfo) this.adapter.fragment.todayBaoRelativePriceData.get(this.position);
        } else {
            price = (PriceInfo) this.adapter.fragment.yestodayBaoRelativePriceData.get(this.position);
        }
        final Map<String, String> params = new HashMap();
        // Example: market sh and code 600000 give "sh:600000".
        params.put("stock_code", new StringBuilder().append(price.getMarket()).append(":").append(price.getCode()).toString());
        if (StockOptionHelper.isOptionStock(price.getCode(), price.getMarket(), this.adapter.fragment.mContext)) {
            new PriceListRequest(22, this.adapter.fragment.getFragment(), params).startRequest();
            addView.setBackgroundResource(this.adapter.fragment.addResid);
            this.adapter.fragment.showToast("删除自选股成功");
        } else {
            if (MyApplication.getCurrentUser() != null) {
                new PriceListRequest(21, this.adapter.fragment.getFragment(), params).startRequest();
                addView.setBackgroundResource(this.adapter.fragment.removeResid);
            }
            this.adapter.fragment.showToast("添加自选股成功");
        }
        StockOptionHelper.toggleOptionStock(price, MyApplication.getCurrentUser(), this.adapter.fragment.mContext);
    }
}
