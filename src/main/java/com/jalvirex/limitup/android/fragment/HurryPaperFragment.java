/*
 * Main page for product 5; everything else comes from BaseMainFragment unchanged.
 */
package com.jalvirex.limitup.android.fragment;

import com.jalvirex.limitup.android.BaseMainFragment;

public class HurryPaperFragment extends BaseMainFragment {

	

	@Override
	public int getProductId() {
		return 5;
	}

	@Override
	protected String getUnOrderPName() {
		return "中证快报专享";
	}

}
