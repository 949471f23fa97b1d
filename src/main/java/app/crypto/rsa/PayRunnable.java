/*
 * Runs PayTask.pay on the thread started by PayActivity.pay with the full signed order string,
 * then posts the returned result to the activity's handler as what 1.
 */
package app.crypto.rsa;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class PayRunnable implements Runnable {

	private final String orderInfo;
	final PayActivity activity;

	PayRunnable(PayActivity activity, String orderInfo) {
		this.activity = activity;
		this.orderInfo = orderInfo;
	}

	@Override
	public void run() {
		PayTask alipay = new PayTask(activity);
		String result = alipay.pay(orderInfo);

		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		activity.mHandler.sendMessage(msg);
	}
}
