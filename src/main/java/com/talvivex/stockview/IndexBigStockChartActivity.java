/*
 * Shows a full-screen, four-page chart screen for an index, with the same header layout and
 * StockDataCallback wiring as the stock chart screen. The adapter builds a TimeChartFragment for
 * the first page and K-line fragments for the rest, without calling setBigChart. showStockInfo
 * fills the header from either a SingleStockInfo or a PriceInfo, and falls back from the first to
 * the second when no SingleStockInfo arrives. Scrolling the pager only swaps the tab backgrounds;
 * tapping a tab changes the page, and tv_finish closes the screen.
 */
package com.talvivex.stockview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.stock.chart.KChartFragment;
import app.stock.chart.MonthKLineFragment;
import app.stock.chart.StockKLineFragment;
import app.stock.chart.TimeChartFragment;

import com.jalvirex.limitup.android.bean.PriceInfo;
import com.jalvirex.sidiinfo.lhb.R;
import com.talvivex.stockview.chart.StockDataCallback;
import com.talvivex.stockview.chart.StockFormatter;
import com.talvivex.stockview.chart.StockParamStore;
import com.talvivex.stockview.chart.Type;
import com.talvivex.stockview.chart.bean.SingleStockInfo;

import java.util.ArrayList;
import java.util.List;

public class IndexBigStockChartActivity extends FragmentActivity implements StockDataCallback {

	ViewPager viewPager;

	private TextView stockNameView, stockCodeView, nowPriceView, changeView,
			upPercentView, openPriceView, highPriceView, dealCountView,
			lowPriceView, hsView, amplitudeView;
	private String stockName, stockCode, stockExtra;
	/**
	 * Used as both the page count and the offscreen limit, so all four chart pages stay attached.
	 */
	final int pageCount = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, which comes two steps later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.chart_activity_main);

		// Read before bindViews, which copies stockName and stockCode into the header.
		stockName = (String) StockParamStore.get(StockParamStore.KEY_NAME,
				String.class);
		stockCode = (String) StockParamStore.get(StockParamStore.KEY_CODE,
				String.class);
		stockExtra = (String) StockParamStore.get(StockParamStore.KEY_TYPE,
				String.class);

		bindViews();

		setupViewPager();
	}

	private void bindViews() {
		// Works only after setContentView; before that, every lookup returns null.
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		stockNameView = (TextView) findViewById(R.id.tv_stock_name);
		stockCodeView = (TextView) findViewById(R.id.tv_stock_code);
		nowPriceView = (TextView) findViewById(R.id.tv_now_price);
		changeView = (TextView) findViewById(R.id.tv_stock_zd);
		upPercentView = (TextView) findViewById(R.id.tv_stock_zf);
		openPriceView = (TextView) findViewById(R.id.tv_open_price);
		highPriceView = (TextView) findViewById(R.id.tv_high_price);
		dealCountView = (TextView) findViewById(R.id.tv_deal_count);
		lowPriceView = (TextView) findViewById(R.id.tv_low_price);
		hsView = (TextView) findViewById(R.id.tv_hs);
		amplitudeView = (TextView) findViewById(R.id.tv_zf);

		stockNameView.setText(stockName);
		stockCodeView.setText(stockCode);

	}

	public void setupViewPager() {
		viewPager.setAdapter(new IndexChartPagerAdapter(getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(new IndexChartPageListener());
		// Keeping all pages alive fits the empty destroyItem below.
		viewPager.setOffscreenPageLimit(pageCount);
		viewPager.setCurrentItem(0);
		// The page the normal screen showed, once the pages exist.
		viewPager.post(new ShowPageTask(viewPager, getIntent().getIntExtra("page", 0)));
	}

	/**
	 * Fragments are cached in one field per page and in a list at the index equal to the position.
	 */
	class IndexChartPagerAdapter extends FragmentPagerAdapter {
		Fragment hourFragment;
		Fragment dayFragment;
		Fragment weekFragment;
		Fragment monthFragment;

		List fragments;

		public IndexChartPagerAdapter(FragmentManager fm) {
			super(fm);
			fragments = new ArrayList(pageCount);
		}

		/**
		 * Skips detaching, so pages keep their views once built.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Fragment getItem(int position) {
			return createFragment(position);
		}

		/**
		 * The list insertions need pages first created in order 0, 1, 2, 3, because
		 * ArrayList.add(index, e) throws when index exceeds size. No setBigChart call is made on
		 * these fragments.
		 */
		private Fragment createFragment(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				if (hourFragment == null) {
					hourFragment = new TimeChartFragment();
					fragments.add(0, hourFragment);
				}
				fragment = (Fragment) fragments.get(0);
				break;
			case 1:
				if (dayFragment == null) {
					dayFragment = new StockKLineFragment();
					fragments.add(1, dayFragment);
				}
				fragment = (Fragment) fragments.get(1);
				break;
			case 2:
				if (weekFragment == null) {
					weekFragment = new KChartFragment();
					fragments.add(2, weekFragment);
				}
				fragment = (Fragment) fragments.get(2);
				break;
			case 3:
				if (monthFragment == null) {
					monthFragment = new MonthKLineFragment();
					fragments.add(3, monthFragment);
				}
				fragment = (Fragment) fragments.get(3);
				break;
			}
			// Stays null for any position outside 0 to 3.
			return fragment;
		}

		@Override
		public int getCount() {
			return pageCount;
		}
	}

	/**
	 * For HOUR data with stored PriceInfo, the change and percentage come from now minus
	 * yesterday's close; otherwise those fields show "--". A null now delegates to the PriceInfo
	 * overload, and exceptions are printed and swallowed.
	 */
	@Override
	public void showStockInfo(SingleStockInfo now, Type type) {
		try {
			if (now != null) {
				PriceInfo stock = (PriceInfo) StockParamStore
						.get(StockParamStore.KEY_PRICE_INFO, PriceInfo.class);
				// A null type throws before any view changes, so the old text remains.
				if (stock == null
						|| !type.getValue().equals(Type.HOUR.getValue())) {
					changeView.setText("--");
					upPercentView.setText("--");
					nowPriceView.setText("--");
				} else {
					String percent = StockFormatter.formatPercent(now.getNow(),
							stock.getYesterday());
					changeView.setText(String.valueOf(StockFormatter
							.roundPrice(now.getNow() - stock.getYesterday())));
					upPercentView.setText(percent);
					nowPriceView.setText(now.getNow() + "");
				}
				openPriceView.setText(now.getOpen() + "");
				highPriceView.setText(now.getHigh() + "");
				// For example, 15000 becomes 1.5, which rint rounds to 2.0, shown as "2.0万手".
				dealCountView.setText(Math.rint(now.getDealCount() / 10000.0) + ""
						+ "万手");
				lowPriceView.setText(now.getLow() + "");
				hsView.setText("--");
				amplitudeView.setText("--");

			} else {
				// Uses the literal key "stock". If nothing is stored there, the PriceInfo overload
				// gets null and changes nothing.
				Object obj = StockParamStore.get("stock", PriceInfo.class);
				showStockInfo((PriceInfo) obj, type);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Any Exception is caught here, so a failure partway leaves the earlier fields updated and the
	 * later ones stale. The up-percent is shown without a "%" suffix.
	 */
	@Override
	public void showStockInfo(PriceInfo nowStock, Type type) {

		if (nowStock != null) {
			try {
				nowPriceView.setText(new StringBuilder(String.valueOf(nowStock
						.getNow())).toString());

				changeView.setText(new StringBuilder(String.valueOf(nowStock
						.getUp())).toString());
				upPercentView.setText(new StringBuilder(String
						.valueOf(nowStock.getUppercent())).toString());
				hsView.setText(new StringBuilder(
						String.valueOf(nowStock.getHsl())).toString());
				amplitudeView.setText(new StringBuilder(String.valueOf(nowStock
						.getFlux())).toString());
				openPriceView.setText(new StringBuilder(String.valueOf(nowStock
						.getOpen())).toString());
				highPriceView.setText(new StringBuilder(String.valueOf(nowStock
						.getHigh())).toString());
				// The volume goes to the view exactly as PriceInfo returns it, with no 10,000
				// scaling or 万手 suffix.
				dealCountView.setText(nowStock.getVolume());
				lowPriceView.setText(new StringBuilder(String.valueOf(nowStock
						.getLow())).toString());
			} catch (Exception e) {

				e.printStackTrace();
			}

		}

	}

	@Override
	public void setShowData(boolean disallow) {

		// Setting the flag on the ViewPager stops it from taking the current gesture, so drags
		// reach the chart.
		viewPager.requestDisallowInterceptTouchEvent(disallow);
	}

	@Override
	public void onChartTouchEnd() {
		// A chart's touch end closes this screen.
		finish();
	}

	class IndexChartPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Highlights the left-most visible page while scrolling.
			highlightTab(arg0);
		}

		@Override
		public void onPageSelected(int arg0) {
		}

	}

	/**
	 * The tab ids map to page indexes 0 to 3, and the scroll that follows updates the highlight.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_time) {
			viewPager.setCurrentItem(0);
		} else if (id == R.id.tv_day) {
			viewPager.setCurrentItem(1);
		} else if (id == R.id.tv_week) {
			viewPager.setCurrentItem(2);
		} else if (id == R.id.tv_month) {
			viewPager.setCurrentItem(3);
		} else if (id == R.id.tv_finish) {
			finish();
		}

	}

	/**
	 * Only backgrounds change here, not text colors. Any index outside 0 to 3 resets all four
	 * tabs.
	 */
	public void highlightTab(int index) {

		findViewById(R.id.tv_time).setBackgroundResource(
				index == 0 ? R.drawable.stock_k_time_text_press
						: R.drawable.stock_k_time_text_normal);
		findViewById(R.id.tv_day).setBackgroundResource(
				index == 1 ? R.drawable.stock_k_time_text_press
						: R.drawable.stock_k_time_text_normal);
		findViewById(R.id.tv_week).setBackgroundResource(
				index == 2 ? R.drawable.stock_k_time_text_press
						: R.drawable.stock_k_time_text_normal);
		findViewById(R.id.tv_month).setBackgroundResource(
				index == 3 ? R.drawable.stock_k_time_text_press
						: R.drawable.stock_k_time_text_normal);

	}
}
