/*
 * Turns worker-thread results into toasts on the activity: payment results are parsed by
 * PayResultParser and branched on their status code, while account-check results are shown as they
 * arrive.
 */
package app.crypto.rsa;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

class PayResultHandler extends Handler
{
    final PayActivity activity;

    PayResultHandler(PayActivity activity)
    {
	this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
	switch (msg.what)
	{
	// 1: payment result, 2: account check result
	case 1:
	    PayResultParser payResult = new PayResultParser((String) msg.obj);
	    payResult.getResult();
	    String resultStatus = payResult.getResultStatus();
	    // TextUtils.equals accepts a null status, which falls to the last toast along with any
	    // status other than "9000" or "8000".
	    if (TextUtils.equals(resultStatus, "9000"))
	    {
		Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
	    }
	    else if (TextUtils.equals(resultStatus, "8000"))
	    {
		Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();

	    }
	    else
	    {
		Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();

	    }
	    break;
	case 2:
	    Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
		    .show();
	    break;
	default:
	    break;
	}
    }
}
