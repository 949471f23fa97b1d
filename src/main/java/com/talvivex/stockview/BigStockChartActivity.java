/*
 * Shows a full-screen, four-page chart screen for one stock: a header of price fields sits above a
 * ViewPager of chart fragments. onCreate reads the name, code and extra values from
 * StockParamStore, binds the header views and then installs the pager adapter. The adapter builds
 * each chart fragment lazily with setBigChart(true). The fragments call back through the
 * StockDataCallback methods: showStockInfo fills the header, setShowData stops the pager from
 * taking a chart's drags, and onChartTouchEnd closes the screen. Pager scrolling and the tab views
 * keep the current page and the tab highlight in step.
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
import app.stock.chart.StockChartFragment;
import app.stock.chart.StockKLineFragment;

import com.jalvirex.limitup.android.bean.PriceInfo;
import com.jalvirex.sidiinfo.lhb.R;
import com.talvivex.stockview.chart.StockDataCallback;
import com.talvivex.stockview.chart.StockFormatter;
import com.talvivex.stockview.chart.StockParamStore;
import com.talvivex.stockview.chart.Type;
import com.talvivex.stockview.chart.bean.SingleStockInfo;

import java.util.ArrayList;
import java.util.List;

public class BigStockChartActivity extends FragmentActivity implements StockDataCallback {

	ViewPager viewPager;

	private TextView stockNameView, stockCodeView, nowPriceView, changeView,
			upPercentView, openPriceView, highPriceView, dealCountView,
			lowPriceView, hsView, amplitudeView;
	private String stockName, stockCode, stockExtra;

	/**
	 * Serves both as the adapter's page count and as the offscreen limit. With four pages and a
	 * limit of four, every page stays attached while swiping.
	 */
	final int pageCount = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws when the
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.chart_activity_main);

		// These values are read before bindViews, because bindViews writes stockName and stockCode
		// into the header. Reading them afterwards would leave the name and code views empty.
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

		// bindViews depends on setContentView having run already, since findViewById returns null
		// before there is content.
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
		viewPager.setAdapter(new BigChartPagerAdapter(getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(new BigChartPageListener());
		// With the limit equal to pageCount, all four fragments are kept alive. This matches the
		// empty destroyItem in the adapter.
		viewPager.setOffscreenPageLimit(pageCount);
		viewPager.setCurrentItem(0);
		// The page the normal screen showed, once the pages exist.
		viewPager.post(new ShowPageTask(viewPager, getIntent().getIntExtra("page", 0)));
	}

	/**
	 * Each position builds its fragment once. The fragment is stored both in its field and in
	 * fragments at the index equal to its position, and later calls return the list entry.
	 */
	class BigChartPagerAdapter extends FragmentPagerAdapter {
		Fragment hourFragment;
		Fragment dayFragment;
		Fragment weekFragment;
		Fragment monthFragment;

		List fragments;

		public BigChartPagerAdapter(FragmentManager fm) {
			super(fm);
			fragments = new ArrayList(pageCount);
		}

		/**
		 * With no call to super, the fragment is never detached, so its view and chart state
		 * survive swipes.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// do nothing
		}

		@Override
		public Fragment getItem(int position) {
			return createFragment(position);
		}

		/**
		 * ArrayList.add(index, e) needs index <= size. A position can therefore be created for the
		 * first time only after every lower position exists. This relies on the pager asking for
		 * pages in rising order, starting from 0.
		 */
		private Fragment createFragment(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				if (hourFragment == null) {
					hourFragment = new StockChartFragment();
					((StockChartFragment) hourFragment).setBigChart(true);
					fragments.add(0, hourFragment);
				}
				fragment = (Fragment) fragments.get(0);
				break;
			case 1:
				if (dayFragment == null) {
					dayFragment = new StockKLineFragment();
					((StockKLineFragment) dayFragment).setBigChart(true);
					fragments.add(1, dayFragment);
				}
				fragment = (Fragment) fragments.get(1);
				break;
			case 2:
				if (weekFragment == null) {
					weekFragment = new KChartFragment();
					((KChartFragment) weekFragment).setBigChart(true);
					fragments.add(2, weekFragment);
				}
				fragment = (Fragment) fragments.get(2);
				break;
			case 3:
				if (monthFragment == null) {
					monthFragment = new MonthKLineFragment();
					((MonthKLineFragment) monthFragment).setBigChart(true);
					fragments.add(3, monthFragment);
				}
				fragment = (Fragment) fragments.get(3);
				break;
			}
			// A position outside 0 to 3 matches no case and returns null; getCount keeps the
			// pager's positions inside that range.
			return fragment;
		}

		@Override
		public int getCount() {
			return pageCount;
		}
	}

	/**
	 * When stored PriceInfo exists and type is HOUR, the change and percentage are worked out
	 * against yesterday's close. For example, now 10.5 against yesterday 10.0 gives a change of
	 * roundPrice(0.5). For any other type, these fields and the current price show "--". Turnover
	 * and amplitude are always "--" on this path. A null now falls back to the PriceInfo overload,
	 * and any exception from either path is printed and swallowed.
	 */
	@Override
	public void showStockInfo(SingleStockInfo now, Type type) {
		try {
			if (now != null) {
				PriceInfo stock = (PriceInfo) StockParamStore
						.get(StockParamStore.KEY_PRICE_INFO, PriceInfo.class);
				// A null type throws here, before any view is written, so the header keeps its
				// previous text.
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
				// Dividing by 10000.0 keeps the fraction, and Math.rint rounds halves to even. So
				// 25000 shows "2.0万手" and 35000 shows "4.0万手".
				dealCountView.setText(Math.rint(now.getDealCount() / 10000.0) + ""
						+ "万手");
				lowPriceView.setText(now.getLow() + "");
				hsView.setText("--");
				amplitudeView.setText("--");

			} else {
				// The fallback reads the PriceInfo stored under the literal key "stock". A null
				// result makes the other overload do nothing.
				Object obj = StockParamStore.get("stock", PriceInfo.class);
				showStockInfo((PriceInfo) obj, type);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each PriceInfo field is turned into text with String.valueOf, and only the up-percent gets a
	 * "%" suffix. A null nowStock leaves the header untouched.
	 */
	@Override
	public void showStockInfo(PriceInfo nowStock, Type type) {

		if (nowStock != null) {
			// Only NumberFormatException is caught here. Other exceptions reach the caller,
			// although showStockInfo(SingleStockInfo, Type) catches them for its own fallback
			// call.
			try {
				nowPriceView.setText(new StringBuilder(String.valueOf(nowStock
						.getNow())).toString());

				changeView.setText(new StringBuilder(String.valueOf(nowStock
						.getUp())).toString());
				upPercentView.setText(new StringBuilder(String
						.valueOf(nowStock.getUppercent())).append("%")
						.toString());
				hsView.setText(new StringBuilder(
						String.valueOf(nowStock.getHsl())).toString());
				amplitudeView.setText(new StringBuilder(String.valueOf(nowStock
						.getFlux())).toString());
				openPriceView.setText(new StringBuilder(String.valueOf(nowStock
						.getOpen())).toString());
				highPriceView.setText(new StringBuilder(String.valueOf(nowStock
						.getHigh())).toString());
				// This uses the same 10,000 scaling as showStockInfo(SingleStockInfo, Type): a
				// volume of 98765 shows "10.0万手".
				dealCountView.setText(new StringBuilder(String.valueOf(Math
						.rint(Double.valueOf(nowStock.getVolume()) / 10000)))
						.append("万手").toString());
				lowPriceView.setText(new StringBuilder(String.valueOf(nowStock
						.getLow())).toString());
			} catch (NumberFormatException e) {

				e.printStackTrace();
			}

		}

	}

	/**
	 * Setting the flag on the ViewPager itself stops it from intercepting the current gesture, so
	 * a chart gets horizontal drags instead of the pager turning the page.
	 */
	@Override
	public void setShowData(boolean disallow) {

		viewPager.requestDisallowInterceptTouchEvent(disallow);
	}

	@Override
	public void onChartTouchEnd() {
		// Closing the activity returns to whatever screen started it.
		finish();
	}

	class BigChartPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		/**
		 * arg0 is the left-most visible page. During a swipe the highlight therefore moves only
		 * when that page index changes, and onPageSelected is left empty.
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			highlightTab(arg0);
		}

		@Override
		public void onPageSelected(int arg0) {
		}

	}

	/**
	 * The tab ids map to the same indexes 0 to 3 used by the adapter and highlightTab. Changing
	 * the page then scrolls the pager, and onPageScrolled updates the highlight.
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
	 * The tab views and colors are looked up again on every call, and this runs on each scroll
	 * frame. An index outside 0 to 3 shows all four tabs in the normal style.
	 */
	public void highlightTab(int index) {

		TextView hour = (TextView) findViewById(R.id.tv_time);
		TextView day = (TextView) findViewById(R.id.tv_day);
		TextView week = (TextView) findViewById(R.id.tv_week);
		TextView month = (TextView) findViewById(R.id.tv_month);

		int textColor = this.getResources().getColor(
				R.color.black_grey_66_font_color);
		int hightlightColor = this.getResources().getColor(
				R.color.black_text_for_color);

		hour.setBackgroundResource(index == 0 ? R.drawable.stock_k_time_text_press
				: R.drawable.stock_k_time_text_normal);
		hour.setTextColor(index == 0 ? hightlightColor : textColor);

		day.setBackgroundResource(index == 1 ? R.drawable.stock_k_time_text_press
				: R.drawable.stock_k_time_text_normal);
		day.setTextColor(index == 1 ? hightlightColor : textColor);

		week.setBackgroundResource(index == 2 ? R.drawable.stock_k_time_text_press
				: R.drawable.stock_k_time_text_normal);
		week.setTextColor(index == 2 ? hightlightColor : textColor);

		month.setBackgroundResource(index == 3 ? R.drawable.stock_k_time_text_press
				: R.drawable.stock_k_time_text_normal);
		month.setTextColor(index == 3 ? hightlightColor : textColor);

	}
}
