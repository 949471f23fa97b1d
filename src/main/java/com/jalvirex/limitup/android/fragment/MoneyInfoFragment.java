/*
 * Main page for product 21, supplying only its id and unordered label.
 */
package com.jalvirex.limitup.android.fragment;

import com.jalvirex.limitup.android.BaseMainFragment;

public class MoneyInfoFragment extends BaseMainFragment {


	@Override
	public int getProductId() {
		return 21;
	}

	@Override
	protected String getUnOrderPName() {
		return "时报财富资讯专享";
	}

}
