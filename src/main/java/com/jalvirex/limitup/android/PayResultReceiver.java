/*
 * Receives the "wxpay" broadcast and updates the order screen from its boolean result. A success
 * clears the idle flag, relabels the pay button and refreshes the order state; a failure shows a
 * toast and restores the idle button text.
 */
package com.jalvirex.limitup.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telbemex.framework.common.LogUtil;

class PayResultReceiver extends BroadcastReceiver {
    final OrderActivity owner;

    PayResultReceiver(OrderActivity owner){
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equals("wxpay")){                                      //接收自定义的广播的方法
            try {
                // A missing "result" extra defaults to false, so it counts as a failure; any
                // exception in either branch is caught and printed.
                boolean result = intent.getBooleanExtra("result", false);
                if (result) {
                    LogUtil.log("PayBusiness", "支付成功..");
                    owner.idle = false;
                    owner.payButton.setText("刷新订阅信息···");
                    owner.updateOrderState();
                } else {
                    owner.showToast("订阅失败");
                    owner.idle = true;
                    owner.refreshButtonText();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
