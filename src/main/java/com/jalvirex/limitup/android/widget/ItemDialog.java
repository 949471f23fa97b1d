/*
 * Shows a product name looked up from the "pid" extra. A button click opens OrderActivity with
 * that pid and a pay type, then closes this screen.
 */
package com.jalvirex.limitup.android.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvirex.limitup.android.OrderActivity;
import com.jalvirex.sidiinfo.lhb.R;
import app.stock.ProductHelper;

public class ItemDialog extends Activity{

	int productId;
	private TextView productNameView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_main_order_layout);
		productNameView = (TextView) findViewById(R.id.tv_pname);
		
		// A missing extra gives 0, which is looked up as "0".
		productId = getIntent().getIntExtra("pid", 0);
		productNameView.setText(ProductHelper.getProductName(
        	String.valueOf(productId), this));
	}
	
	/**
	 * The pay types are 3 for bank, 0 for Alipay and 1 for WeChat. Any other clicked view still
	 * opens OrderActivity, carrying only pid.
	 */
	public void onClick(View v){
		int id=v.getId();
		Intent gotoOrder = new Intent(this, OrderActivity.class);
		gotoOrder.putExtra("pid", productId);
		if(id==R.id.btn_bank_pay){
			// 银联支付
			gotoOrder.putExtra("payType", 3);
		}
		else if(id==R.id.btn_alipay_pay){
			// 支付宝支付
			gotoOrder.putExtra("payType", 0);
		}
		else if(id==R.id.btn_wechat_pay){
			// 微信支付
			gotoOrder.putExtra("payType", 1);
		}
		startActivity(gotoOrder);
		finish();
	}
	
}
