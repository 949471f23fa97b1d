/*
 * Click handler that opens the stock search screen from the option fragment's context;
 * MyOptionFragment attaches it to its add-option icon in initListener.
 */
package com.jalvirex.limitup.android.fragment;

import android.content.Intent;
import android.view.View;

import com.jalvirex.limitup.android.MarketStockSearchActivity;

class AddOptionClickListener implements View.OnClickListener {
	final MyOptionFragment fragment;

	AddOptionClickListener(MyOptionFragment myOptionFragment) {
		fragment = myOptionFragment;//传递对象，匿名内部类的调用
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent(fragment.mContext,MarketStockSearchActivity.class);
		fragment.startActivity(intent);
	}

}
