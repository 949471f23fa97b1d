/*
 * Opens the stock chart for a stock name clicked inside a text view. It looks the name up in the
 * owner's comma-separated stock list, then passes the market, code and name to the chart activity.
 */
package com.jalvirex.limitup.android;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telbemex.framework.common.AndroidUtils;
import com.talvivex.stockview.NormalStockChartActivity;

class ProductItemStockLinkListener implements AndroidUtils.ClickCallback {
    final ProductInfoItemActivity owner;

    ProductItemStockLinkListener(ProductInfoItemActivity owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        try {
            TextView t = (TextView) v;
            int cs = t.getSelectionStart();
            int ce = t.getSelectionEnd();
            String keyStr = t.getText().subSequence(cs, ce).toString();
            String[] stocks = owner.stockCode.split(",");
            // Every matching entry starts a chart, so with "X:1:100,Y:2:200" a click on Y passes
            // market "2" and code "200"; a short entry or a bad cast is caught below.
            for(String stock : stocks){
                String[] values = stock.split(":"); //0:名字，1:市场 2：代码
                if(keyStr.equals(values[0])){
                    //找到跳转
                    Intent in = new Intent(owner.context, NormalStockChartActivity.class);
                    in.putExtra("code", values[2]);
                    in.putExtra("market", values[1]);
                    in.putExtra("name", keyStr);
                    owner.startActivity(in);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
