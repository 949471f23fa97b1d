/*
 * Shows a full-screen, untitled guide of five images in a ViewPager and passes the intent's "more"
 * flag to the adapter. On creation it also patches the saved product sort order so that product 2
 * is present.
 */
package com.jalvirex.limitup.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.jalvirex.limitup.android.adapter.GuidePagerAdapter;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.common.PreferenceUtil;
import com.telbemex.framework.common.LogUtil;

import java.util.List;

public class UserGuideActivity extends Activity {

	private static final String TAG = "UserGuideActivity";
	private ViewPager viewPager;
	private boolean moreMode = false;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.log(TAG, "UserGuideActivity oncreate");
		// The window flags and the no-title feature are set before setContentView, which
		// requestWindowFeature requires.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_guide_activity);
		viewPager = (ViewPager) findViewById(R.id.vp_user_guide);
		int[] resIds = { R.drawable.user_guide_0, R.drawable.user_guide_1, R.drawable.user_guide_2, R.drawable.user_guide_3,
				R.drawable.user_guide_5 };
		Intent intent=getIntent();

		moreMode=intent.getBooleanExtra("more",false);

		GuidePagerAdapter adapter = new GuidePagerAdapter(this, resIds,moreMode);
		viewPager.setAdapter(adapter);
		insertDefaultProductToSort();
	}

	private void insertDefaultProductToSort() {

			try {
			List<Integer> productList = (List<Integer>) JSON.parseArray(PreferenceUtil.getString("productSrotXml", "product",
							UserGuideActivity.this),
							Integer.class);
			// Only a non-empty stored order is patched. If 2 is missing, it is inserted in the
			// second slot, so [1,3,4] becomes [1,2,3,4].
			if (productList != null && !productList.isEmpty()) {
				if (!productList.contains(2)) {
					productList.add(1, 2);
					PreferenceUtil.putString("productSrotXml", "product", JSON.toJSONString(productList), this);

				}
			}
			} catch (Exception e) {
			// Errors are printed, and the stored order stays as it was.
			e.printStackTrace();
			}
	}
}
