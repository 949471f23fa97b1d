/*
 * Main page for product 3, supplying only its id and unordered label.
 */
package com.jalvirex.limitup.android.fragment;

import com.jalvirex.limitup.android.BaseMainFragment;

public class PolicyFragment extends BaseMainFragment {

	@Override
	public int getProductId() {
		return 3;
	}

	@Override
	protected String getUnOrderPName() {
		return "上证决策参考专享";
	}
}
