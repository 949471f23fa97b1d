/*
 * Builds a signed order string, hands payment and account checks to worker threads that call the
 * SDK's PayTask, and receives their results through mHandler. pay assembles the order fields,
 * signs them through RsaSigner, URL-encodes the signature and appends it with the sign type before
 * starting PayRunnable; check starts AccountCheckRunnable.
 */
package app.crypto.rsa;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.jalvirex.sidiinfo.lhb.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class PayActivity extends FragmentActivity
{
	public static final String PARTNER = "";
	public static final String SELLER = "";
	public static final String RSA_PRIVATE = "";
	public static final String RSA_PUBLIC = "";
	/**
	 * These equal the what codes PayRunnable and AccountCheckRunnable set and PayResultHandler
	 * switches on; those classes use the literals 1 and 2, so keep all of them in step.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Created with the activity, so it binds to the creating thread's looper and runs
	 * handleMessage there even though messages arrive from worker threads.
	 */
	Handler mHandler = new PayResultHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_main);
	}

	public void pay(View v)
	{
		String orderInfo = buildOrderParam("测试的商品", "该测试商品的详细描述", "0.01");
		String sign = signOrder(orderInfo);
		try
		{
			// If encoding throws, the trace is printed and the unencoded signature is used.
			sign = URLEncoder.encode(sign, "UTF-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();
		Runnable payRunnable = new PayRunnable(this, payInfo);
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	public void check(View v)
	{
		Runnable checkRunnable = new AccountCheckRunnable(this);
		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();
	}

	public void showSdkVersion()
	{
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
	}

	public String buildOrderParam(String subject, String body, String price)
	{
		StringBuilder payInfo = new StringBuilder();
		payInfo.append("partner=\"").append(PARTNER).append("\"");
		payInfo.append("&seller_id=\"").append(SELLER).append("\"");
		payInfo.append("&out_trade_no=\"").append(generateOutTradeNo())
				.append("\"");
		payInfo.append("&subject=\"").append(subject).append("\"");
		payInfo.append("&body=\"").append(body).append("\"");
		payInfo.append("&total_fee=\"").append(price).append("\"");
		payInfo.append("&notify_url=\"http://notify.msp.hk/notify.htm\"");
		payInfo.append("&service=\"mobile.securitypay.pay\"");
		payInfo.append("&payment_type=\"1\"");
		payInfo.append("&_input_charset=\"utf-8\"");
		payInfo.append("&it_b_pay=\"30m\"");
		payInfo.append("&return_url=\"m.alipay.com\"");
		return payInfo.toString();
	}

	public String generateOutTradeNo()
	{
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String oTime = format.format(date);
		Random r = new Random();
		// Ten time digits plus a number from 10000 to 99999 make 15 characters, so the substring
		// keeps the whole key.
		String key = oTime + (10000 + r.nextInt(90000));
		key = key.substring(0, 15);
		return key;
	}

	public String signOrder(String content)
	{
		return RsaSigner.sign(content, RSA_PRIVATE);
	}

	public String getSignType()
	{
		return "sign_type=\"RSA\"";
	}
}
