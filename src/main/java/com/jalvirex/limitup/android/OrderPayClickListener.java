/*
 * Starts the pay dialog for the order at the row's position, passing its product id as an int
 * extra named "pid".
 */
package com.jalvirex.limitup.android;

import android.content.Intent;
import android.view.View;

import com.jalvirex.limitup.android.bean.MyOrderBean;
import com.jalvirex.limitup.android.widget.PayDialog;

class OrderPayClickListener implements View.OnClickListener {
    private final int position;

    final AvaliableOrderActivity.OrderAdapter owner;

    OrderPayClickListener(AvaliableOrderActivity.OrderAdapter owner, int position){
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        String pid = ((MyOrderBean) owner.activity.orders.get(position)).getProductId();
        Intent t = new Intent(owner.activity.getApplicationContext(), PayDialog.class);
        // The id is stored as a string and parsed here, so a non-numeric id throws
        // NumberFormatException out of the click.
        t.putExtra("pid",Integer.parseInt(pid));
        owner.activity.startActivity(t);
    }
}
