/*
 * Builds a share request for the product whose history screen owns this listener and opens
 * ShareSdkDialog with it. The product's name and description both come from ProductHelper, looked
 * up by the owner's productId, and the one name fills both the name and the title extras.
 */
package com.jalvirex.limitup.android;

import android.content.Intent;
import android.view.View;

import app.stock.ProductHelper;
import com.jalvirex.limitup.android.widget.ShareSdkDialog;

/**
 * Share icon handler: shares the product whose history is shown, as share type 0 (a product).
 */
class ShareClickListener implements View.OnClickListener {
    final HistoryOutStandingActivity owner;

    ShareClickListener(HistoryOutStandingActivity owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // String concatenation turns productId into text for the name lookup and the pid extra,
        // while getProductDesc below is passed productId unconverted.
        String name = ProductHelper.getProductName(owner.productId + "", owner.context);
        Intent intent = new Intent(owner.context, ShareSdkDialog.class);
        intent.putExtra("type", 0);
        intent.putExtra("pid", owner.productId + "");
        intent.putExtra("name", name);
        intent.putExtra("title", name);
        intent.putExtra("content", ProductHelper.getProductDesc(owner.productId, owner.context));
        owner.startActivity(intent);
    }
}
