/*
 * Hosts the stock-selection screen: a ViewPager with one product page per id in the saved sort
 * order, plus a tab indicator. The order is read from preferences before the adapter is built,
 * falling back to defaults that are then saved. It is reloaded when the sort screen reports a
 * change, or when application-wide flags are set on resume. Intents carrying a product id jump to
 * that tab and call baiduPush on its fragment. The screen also keeps a per-day read mark for a red
 * dot, exits on a double back press and checks for a newer app version at startup.
 */
package com.jalvirex.limitup.android;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.widget.DownloadDialog;
import com.jalvirex.limitup.android.widget.FloatingRefreshButton;
import com.jalvirex.limitup.android.widget.RightView;
import com.jalvirex.sidiinfo.lhb.R;
import com.viewpagerindicator.TabPageIndicator;
import com.telbemex.framework.common.AndroidUtils;
import com.telbemex.framework.common.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.dayinfo.VersionCheckRequest;
import app.stock.ProductHelper;

public class SelectStockActivity extends BaseFragmentActivity implements View.OnClickListener {
	private ViewPager pager = null;
	TabPageIndicator tabIndicator;
	com.jalvirex.limitup.android.adapter.SortProductPagerAdapter pagerAdapter = null;

	PopupWindow popupWindow;
	/**
	 * Time in ms of the last back press that showed the exit toast; it stays 0 until the first
	 * press.
	 */
	long lastBackPressTime;
	/**
	 * Product beans in tab order, handed to the pager adapter and rebuilt whenever the order is
	 * reloaded.
	 */
	private List productList;

	private FloatingRefreshButton animationOverlay;
	private View refreshButton;

	//小红圈
	View newMarkView;
	private RightView rightView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main_select_stock_layout);
		initViews();
		loadProductSortList();
		// The views and productList must exist before this point, since the adapter and the
		// offscreen limit below both read productList.
		pagerAdapter = new com.jalvirex.limitup.android.adapter.SortProductPagerAdapter(getSupportFragmentManager(), productList);
		// Keeps every product page alive off screen so tab switches do not rebuild them; with five
		// products the limit is five.
		pager.setOffscreenPageLimit(productList.size());
		pager.setAdapter(pagerAdapter);
		tabIndicator.setViewPager(pager);
		tabIndicator.setBackgroundColor(Color.TRANSPARENT);
		// A pid of 0 means no product was requested. A pid missing from the current order (index
		// -1) leaves the selection untouched here.
		int pid = getIntent().getIntExtra("pid", 0);
		if (pid != 0 && pagerAdapter != null) {
			int index = pagerAdapter.indexOfProductId(pid);
			if (index != -1) {
				tabIndicator.setCurrentItem(index);
				BaseMainFragment fragment = (BaseMainFragment) pagerAdapter.getFragment(index);
				if (fragment != null) {
					fragment.baiduPush();
				}
			}
		} else {
			tabIndicator.setCurrentItem(0);
		}
		// The initial tab selection above happens before the page-change listener is attached, so
		// that selection is not reported to it.
		bindListeners();

		checkAppVersion();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// Unlike onCreate, -1 is the no-product default here, so a pid of 0 is looked up like
			// any other id.
			int pid = intent.getIntExtra("pid", -1);
			if (pid != -1) {
				int index = pagerAdapter.indexOfProductId(pid);
				if (index != -1) {
					tabIndicator.setCurrentItem(index);
					BaseMainFragment fragment = (BaseMainFragment) pagerAdapter.getFragment(index);
					if (fragment != null) {
						fragment.baiduPush();
					}
				}
			}
		}

	}

	private void initViews() {
		pager = (ViewPager) findViewById(R.id.pager);
		tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);

		((TextView) findViewById(R.id.tv_select_stock)).setTextColor(getResources()
				.getColor(R.color.navi_bottom_checked_bg));
		((TextView) findViewById(R.id.tv_select_stock_xx)).setTextColor(getResources().getColor(
				R.color.navi_bottom_checked_bg));
		newMarkView= findViewById(R.id.right_circle_image);
		refreshButton = findViewById(R.id.main_stock_fresh);
		// Runs after newMarkView is found, so the red dot's visibility reflects today's stored
		// read state for type 1.
		isTodayRead(1);
	}

	@Override public void onClick(View v) {
	}

	/**
	 * Refreshes the selected tab's fragment and spins the refresh button. Only a missing animation
	 * resource is caught here.
	 */
	private void refreshCurrentPage() {
		try {
			int index = tabIndicator.getSelectedTabIndex();
			BaseMainFragment fragment = (BaseMainFragment) pagerAdapter.getFragment(index);
			fragment.refreshPage();

			Animation rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.rotate_degreees_all);
			refreshButton.startAnimation(rotateAnimation);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	public void stopRefreshAnimation() {
		if (refreshButton != null) {
			refreshButton.clearAnimation();
		}
		if (animationOverlay != null) {
			animationOverlay.stopRotating();
		}
	}

	public void startRefreshAnimation() {
		if (refreshButton != null) {
			// Clearing first makes the rotation restart from the beginning rather than continue a
			// running one.
			refreshButton.clearAnimation();
			Animation rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.rotate_degreees_all);
			refreshButton.startAnimation(rotateAnimation);
		}
		if (animationOverlay != null) {
			animationOverlay.startRotating(context);
		}
	}

	private void bindListeners() {
		findViewById(R.id.ll_add).setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		if (tabIndicator != null) {
			tabIndicator.setOnPageChangeListener(new MainPageChangeListener(this));
		}
	}

	private void loadProductSortList() {
		// The stored value is a JSON array of product ids, such as [1,2,3]. A null value means
		// nothing has been saved yet.
		String pl = PreferenceUtil.getString("productSrotXml", "product", this);
		if (pl == null) {
			// 如果是第一次打开APP
			productList = new ArrayList();
			initDefaultProductSort();
		} else {
			try {
				List<Integer> productIds = JSON.parseArray(pl, Integer.class);
				// An empty or null parse result is treated like a first launch.
				if (productIds != null && !productIds.isEmpty()) {
					productList = ProductHelper.buildProductBeansFromIds(productIds, this);
				} else {
					if (productList != null) {
						productList.clear();
					}
					initDefaultProductSort();
				}
			} catch (Exception e) {
				// Malformed JSON also falls back to the defaults, which then overwrite the stored
				// value.
				productList = new ArrayList();
				initDefaultProductSort();
			}
		}
	}

	private void initDefaultProductSort() {
		int[] pids = ProductHelper.defaultProductIds();
		productList = ProductHelper.buildProductList(pids, this);
		// Saving the default ids means later launches and the sort screen read the same order.
		PreferenceUtil.putString("productSrotXml", "product", JSON.toJSONString(pids), this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the sort screen's result (request 100, result 101) with sort=true triggers a
		// reload; any other result is ignored.
		if (requestCode == 100 && resultCode == 101) {
			if (data != null) {
				if (data.getBooleanExtra("sort", false)) {
					refreshProductSort();
				}
			}
		}
	}

	private void refreshProductSort() {
		List<Integer> productIds = JSON.parseArray(PreferenceUtil.getString("productSrotXml", "product", this), Integer.class);
		productList = ProductHelper.buildProductBeansFromIds(productIds,SelectStockActivity.this);
		try {
			pagerAdapter.setProducts(productList);
			// Cached fragments are dropped after the new products are set, so pages are rebuilt
			// for the new order. The indicator then redraws its tabs and the selection returns to
			// the first tab.
			pagerAdapter.clearFragments();
			tabIndicator.notifyDataSetChanged();
			tabIndicator.setCurrentItem(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// updateChecked is a one-shot application flag. It is cleared after the stock states
			// are refreshed, so that refresh runs once each time the flag is set.
			if (MyApplication.updateChecked && pagerAdapter != null) {
				pagerAdapter.refreshStockStates();
				MyApplication.updateChecked = false;
			}
			// Either flag forces a reload of the product order. Both flags are cleared before the
			// reload, so a reload that throws is not retried on the next resume.
			if (MyApplication.initialized || MyApplication.debuggable) {
				MyApplication.initialized = false;
				MyApplication.debuggable = false;
                refreshProductSort();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				// 退出程序的处理
				if (lastBackPressTime == 0 || System.currentTimeMillis() - lastBackPressTime > 1000) {
					lastBackPressTime = System.currentTimeMillis();
					Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
				} else {
					// Other tracked activities are finished before this one, so the app closes
					// rather than revealing an earlier screen.
					MyApplication.clearActivitiesExcept(this);
					this.finish();
					return true;
				}

			}
		}
		// Non-back keys, popup dismissal and the toast-only press all return false, leaving the
		// event unconsumed.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (animationOverlay != null)
			animationOverlay.hide();
	}

	/**
	 * 标题栏
	 */
	@Override protected void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("资讯选股");
		rightView = (RightView) findViewById(R.id.right);
		rightView.setVisibility(View.VISIBLE);
		rightView.setOnClickListener(new HistoryClickListener(this));
	}

	/**
	 * 是否已经阅读
	 */
	public boolean isTodayRead(int type) {
		boolean b = false;
		// The key is today's yyyyMMdd string followed by the type, so a stored "1" counts only for
		// the current day. The red dot shows again on the next day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date date = new Date();
		String formatDate = sdf.format(date);
		String store = PreferenceUtil.getString("history", formatDate + type, this);
		if ("1".equals(store)) {
			if (newMarkView != null)
				newMarkView.setVisibility(View.GONE);
			b = true;
		} else {
			if (newMarkView != null)
				newMarkView.setVisibility(View.VISIBLE);
		}
		return b;
	}

	/**
	 * 标记为已阅读
	 */
	public void markTodayRead(int type) {
		// Writes the same per-day key that isTodayRead checks, then hides the red dot at once.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date date = new Date();
		String formatDate = sdf.format(date);
		PreferenceUtil.putString("history", formatDate + type, "1", this);
		if (newMarkView != null) {
			newMarkView.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps list positions to actions: 0 opens available orders, 1 opens history for the selected
	 * tab's product id, 2 refreshes the current page and 3 opens feedback. The popup is dismissed
	 * after any position.
	 */
	class SelectStockItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (position == 2) {
				int index = tabIndicator.getSelectedTabIndex();
				BaseMainFragment fragment = (BaseMainFragment) pagerAdapter.getFragment(index);
				fragment.refreshPage();
			} else if (position == 0) {
				Intent intent = new Intent(context, AvaliableOrderActivity.class);
				startActivity(intent);
			} else if (position == 3) {
				Intent intent = new Intent(context, FeedBackActivity.class);
				startActivity(intent);
			} else if (position == 1) {
				Intent intent = new Intent(context, HistoryOutStandingActivity.class);
				int index = tabIndicator.getSelectedTabIndex();
				int productId = ((BaseMainFragment) pagerAdapter.getFragment(index)).getProductId();
				intent.putExtra("pid", productId);
				startActivity(intent);
			}

			dismissPopupIfShowing();
		}
	}

	@Override public boolean dispatchTouchEvent(MotionEvent event) {
		// While the popup is showing, any touch only closes it and is consumed, so it never
		// reaches the views underneath.
		if (dismissPopupIfShowing()) {
			return true;
		} else {
			return super.dispatchTouchEvent(event);
		}
	}

	public boolean dismissPopupIfShowing() {
		boolean shown = false;
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			shown = true;
		}
		return shown;
	}

	public void checkAppVersion() {
		// Request code 1200 ties the response to the version branch in onDataLoaded.
		VersionCheckRequest request = new VersionCheckRequest(1200, this, null);
		request.startRequest();
	}

	@Override protected void onDataLoaded(Object result, int requestCode) {
		try {
			if (requestCode == 1200) {
				// Only an Integer result is compared. A newer code, for example 42 against an
				// installed 41, opens the download dialog; an equal or lower code does nothing.
				if (result != null && result instanceof Integer) {
					int newVersionCode = (Integer) result;
					int versionCode = AndroidUtils.getVersionCode(getApplicationContext());
					if (newVersionCode > versionCode) {
						Intent intent = new Intent(getApplicationContext(), DownloadDialog.class);
						startActivity(intent);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void flyToTarget(View view, int[] toLocation) {
		int[] loc = new int[2];
		view.getLocationInWindow(loc);

		// TranslateAnimation takes deltas. Here the view's window position is the start and
		// toLocation is the end, and the zero duration makes the move immediate.
		TranslateAnimation translateAnimation = new TranslateAnimation(loc[0], toLocation[0], loc[1], toLocation[1]);
		translateAnimation.setDuration(0);
		AnimationSet animationSet = new AnimationSet(true);
		// fillAfter keeps the view drawn at the end position once the zero-length animation
		// completes.
		animationSet.setFillAfter(true);
		animationSet.addAnimation(translateAnimation);

		view.startAnimation(animationSet);
		animationSet.setAnimationListener(new CenteredLayoutListener(this, toLocation, view));
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            // Both orientations request portrait, so the screen is held in portrait. Any exception
            // in this method is ignored.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch (Exception e){}
    }
}
