/*
 * Main page for product 2, with its own label as the unordered product name.
 */
package com.jalvirex.limitup.android.fragment;

import com.jalvirex.limitup.android.BaseMainFragment;

public class EarlyKnowFragment extends BaseMainFragment {

	@Override
	public int getProductId() {
		return 2;
	}

	@Override
	protected String getUnOrderPName() {
		return "神牛股专享";

	}
}
