/*
 * Opens the stock chart for a stock name clicked inside a text view. It matches the name against
 * the entries in the view's tag, then passes the market, code and name to the chart activity.
 */
package com.jalvirex.limitup.android;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telbemex.framework.common.AndroidUtils;
import com.talvivex.stockview.NormalStockChartActivity;

class ProductStockLinkListener implements AndroidUtils.ClickCallback {
    final ProductInfoActivity owner;

    ProductStockLinkListener(ProductInfoActivity owner){ this.owner = owner; }

    @Override
    public void onClick(View v) {
        TextView t = (TextView) v;
        int cs = t.getSelectionStart();
        int ce = t.getSelectionEnd();
        String keyStr = t.getText().subSequence(cs, ce).toString();
        //截取股票信息...
        String[] stocks = t.getTag().toString().split(",");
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
    }
}
