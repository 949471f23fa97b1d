/*
 * Main page for product 6, supplying only its id and unordered product label.
 */
package com.jalvirex.limitup.android.fragment;

import com.jalvirex.limitup.android.BaseMainFragment;

public class InverstFragment extends BaseMainFragment {

	@Override
	public int getProductId() {
		return 6;
	}

	@Override
	protected String getUnOrderPName() {
		return "中证投资参考专享";
	}

}
