/*
 * Started on a new thread by PayActivity.check, it asks a new PayTask whether an account exists
 * and posts the boolean to the activity's handler as what 2.
 */
package app.crypto.rsa;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class AccountCheckRunnable implements Runnable
{
    final PayActivity activity;

    AccountCheckRunnable(PayActivity activity)
    {
	this.activity = activity;
    }

    @Override
    public void run()
    {
	PayTask payTask = new PayTask(activity);
	boolean isExist = payTask.checkAccountIfExist();
	Message msg = new Message();
	msg.what = 2;
	msg.obj = isExist;
	activity.mHandler.sendMessage(msg);
    }
}
