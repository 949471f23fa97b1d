/*
 * Main page for product 14, supplying only its id and unordered label.
 */
package com.jalvirex.limitup.android.fragment;

import com.jalvirex.limitup.android.BaseMainFragment;

public class PanMoneyFragment extends BaseMainFragment {


	@Override
	public int getProductId() {
		return 14;
	}

	@Override
	protected String getUnOrderPName() {
		return "上证盘前宝专享";
	}

}
