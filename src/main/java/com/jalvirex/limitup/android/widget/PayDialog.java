/*
 * Shows a product's name and description from the "pid" extra and offers payment buttons. Special
 * products hide the WeChat option, and a free-register button appears when no user is logged in.
 * Each click builds the next intent, then starts it and closes the dialog, unless a WeChat check
 * fails first.
 */
package com.jalvirex.limitup.android.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvirex.limitup.android.LoginActivity;
import com.jalvirex.limitup.android.OrderActivity;
import com.jalvirex.limitup.android.RegActivity;
import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.sidiinfo.lhb.R;
import app.stock.ProductHelper;
import wechat.AppRegistrar;
import wechat.WeChatApi;

public class PayDialog extends Activity {

	int productId;
	private TextView productNameView;
	private TextView descView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_main_order_layout);
		productNameView = (TextView) findViewById(R.id.tv_pname);
		descView = (TextView) findViewById(R.id.desc);

		productId = getIntent().getIntExtra("pid", 0);
		productNameView.setText(ProductHelper.getProductName(
				String.valueOf(productId), this));
		descView.setText(ProductHelper.getProductDesc(productId, this));
		
		// For products flagged special by ProductHelper, the WeChat button is hidden.
		if(ProductHelper.isSpecialProduct(productId)){
			// 此类产品不显示微信支付
			findViewById(R.id.btn_wechat_pay).setVisibility(View.GONE);
		}
		
		// 未登录时显示免费注册按钮
		if(MyApplication.getCurrentUser()==null){
			// The free-register button is shown only while getCurrentUser() is null.
			findViewById(R.id.btn_reg_free).setVisibility(View.VISIBLE);
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		Intent gotoOrder = new Intent(this, OrderActivity.class);
		gotoOrder.putExtra("pid", productId);
		// Bank payment goes straight to OrderActivity with payType 3, whether or not a user is
		// logged in.
		if (id == R.id.btn_bank_pay) {
			// 银联支付
			gotoOrder.putExtra("payType", 3);
		} else if (id == R.id.btn_alipay_pay) {
			// 支付宝支付
			if (MyApplication.getCurrentUser() == null) {
				// 若未登录，要先去登录
				gotoOrder = new Intent(this, LoginActivity.class);
			}else{
				// Only a logged-in user reaches the order with payType 0. Otherwise the intent is
				// replaced by a bare LoginActivity intent, which drops pid.
				gotoOrder.putExtra("payType", 0);
			}
		} else if (id == R.id.btn_wechat_pay) {
			// 微信支付
			if (MyApplication.getCurrentUser() == null) {
				// 若未登录，要先去登录
				gotoOrder = new Intent(this, LoginActivity.class);
			}else{
				// 检查微信客户端
				WeChatApi wechatApi = AppRegistrar.createApi(this,
						"YOUR_WECHAT_APP_ID");
				// If WeChat is missing, or does not support payment, a toast is shown and the
				// dialog closes without starting any activity.
				if (!wechatApi.isAppInstalled()) {
					Toast.makeText(this.getApplicationContext(), "请先安装微信客户端",
							Toast.LENGTH_LONG).show();
					finish();
					return;
				}
				if (!wechatApi.isPaySupported()) {
					Toast.makeText(this.getApplicationContext(),
								"请下载最新的微信客户端进行支付", Toast.LENGTH_LONG)
							.show();
					finish();
					return;
				}
			}
			// This line also runs in the logged-out case, so payType 1 is added to the
			// LoginActivity intent as well.
			gotoOrder.putExtra("payType", 1);
		} else if (id == R.id.btn_reg_free) {
			// 免费看吧
			gotoOrder = new Intent(this, RegActivity.class);
		}

		// Any click, including from a view not matched above, starts the built intent before
		// closing.
		startActivity(gotoOrder);
		finish();
	}

}
