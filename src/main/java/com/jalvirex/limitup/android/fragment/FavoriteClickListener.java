/*
 * Does the same favorite toggle as the DuoKongBao listener, but for DrakHorseFragment rows:
 * pageType 1, 2 or 3 selects the today, yesterday or day-before list. A favorite gets request 22
 * and the iconAdd image; otherwise a logged-in user gets request 21 and iconRemove. It then sets
 * MyApplication.networkReady before calling toggleOptionStock, and any exception in the whole
 * click is only printed.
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

class FavoriteClickListener implements View.OnClickListener {
    final DrakHorseFragment.BaseMainAdapter adapter;
    private final int position;

    FavoriteClickListener(final DrakHorseFragment.BaseMainAdapter mainAdapter,
                          final int position) {
        this.adapter = mainAdapter;
        this.position = position;
    }

    @Override
    public void onClick(final View v) {
        try {
            final ViewGroup layout = (ViewGroup) v;
            final ImageView addView = (ImageView) layout.getChildAt(0);
            PriceInfo price = null;
            // With any other pageType, price stays null, the next call throws, and the catch below
            // ends the click with no request or toast.
            if (this.adapter.fragment.pageType == 1) {
                price = (PriceInfo) this.adapter.fragment.todayList.get(this.position);
            } else if (this.adapter.fragment.pageType == 2) {
                price = (PriceInfo) this.adapter.fragment.yesList.get(this.position);
            } else if (this.adapter.fragment.pageType == 3) {
                price = (PriceInfo) this.adapter.fragment.beforeYesList.get(this.position);
            }
            final Map<String, String> params = new HashMap();
            params.put("stock_code", new StringBuilder().append(price.getMarket()).append(":").append(price.getCode()).toString());
            // Membership is read before toggleOptionStock runs, so the branch follows the state
            // from before this click.
            if (StockOptionHelper.isOptionStock(price.getCode(), price.getMarket(), this.adapter.fragment.mContext)) {
                new PriceListRequest(22, this.adapter.fragment.getFragment(), params).startRequest();
                addView.setBackgroundResource(this.adapter.fragment.iconAdd);
                this.adapter.fragment.showToast("删除自选股成功");
            } else {
                // Without a current user only the toast is shown; the add request and the icon
                // change are skipped.
                if (MyApplication.getCurrentUser() != null) {
                    new PriceListRequest(21, this.adapter.fragment.getFragment(), params).startRequest();
                    addView.setBackgroundResource(this.adapter.fragment.iconRemove);
                }
                this.adapter.fragment.showToast("添加自选股成功");
            }
            MyApplication.networkReady = true;
            StockOptionHelper.toggleOptionStock(price, MyApplication.getCurrentUser(), this.adapter.fragment.mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
