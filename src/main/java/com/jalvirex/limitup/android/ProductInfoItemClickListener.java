/*
 * Opens the detail screen for one info item, passing the bean and the activity's info id.
 */
package com.jalvirex.limitup.android;

import android.content.Intent;
import android.view.View;

import com.jalvirex.limitup.android.bean.InfoBean;

class ProductInfoItemClickListener implements View.OnClickListener {
    final ProductInfoActivity.InfoAdapter owner;

    private final InfoBean infoBean;

    ProductInfoItemClickListener(ProductInfoActivity.InfoAdapter owner, InfoBean infoBean){
        this.owner = owner;
        this.infoBean = infoBean;
    }

    @Override
    public void onClick(View v) {
        Intent in = new Intent(owner.activity.context, ProductInfoItemActivity.class);
        // The bean is changed in place to carry the product id as a string, so 12 becomes "12",
        // before it is put in the intent.
        infoBean.setPid(owner.activity.productId + "");
        in.putExtra("bean", infoBean);
        in.putExtra("infoId", owner.activity.infoId);
        owner.activity.startActivity(in);
    }
}
