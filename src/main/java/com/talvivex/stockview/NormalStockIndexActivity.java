/*
 * Shows the detail screen for a market index: a title with market state, a quote panel, a
 * four-page chart pager and three alternative stock lists below it. onCreate takes the instrument
 * from the intent, mirrors it into StockParamStore and binds the views. initPager then fires a
 * quote request (code 305) and the first list request (code 310). Results arrive in onDataLoaded,
 * which routes by request code either to refreshQuote or into the cached lists newsData,
 * noticeData and reportData, binding a list only when it matches currentTab. A Timer started in
 * onResume and stopped in onStop runs IndexRefreshTask every three seconds, and leaving through
 * the back key or the left image clears StockParamStore.
 */
package com.talvivex.stockview;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalvirex.limitup.android.BaseFragmentActivity;
import app.dayinfo.PriceListRequest;
import app.stock.StockOptionHelper;
import app.stock.NumberFormatUtil;
import app.stock.chart.KChartFragment;
import app.stock.chart.MonthKLineFragment;
import app.stock.chart.StockKLineFragment;
import app.stock.chart.TimeChartFragment;

import com.jalvirex.limitup.android.AvaliableOrderActivity;
import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.PriceInfo;
import com.jalvirex.limitup.android.widget.ListPopupHelper;
import com.jalvirex.limitup.android.widget.ShareSdkDialog;
import com.jalvirex.sidiinfo.lhb.R;
import com.umeng.analytics.MobclickAgent;
import com.telbemex.framework.adapter.TelbeMexAdapter;
import com.telbemex.framework.common.AndroidUtils;
import com.jalvirex.limitup.android.widget.CircleLoadingView;
import com.talvivex.stockview.chart.StockDataCallback;
import com.talvivex.stockview.chart.StockParamStore;
import com.talvivex.stockview.chart.StockRequestTask;
import com.talvivex.stockview.chart.Type;
import com.talvivex.stockview.chart.bean.SingleStockInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 大盘指数
 * 
 */
public class NormalStockIndexActivity extends BaseFragmentActivity implements StockDataCallback {

	/**
	 * Outer scroll container; every list bind scrolls it back to the top so the newly shown list
	 * starts in view.
	 */
	ScrollView scrollView;
	ViewPager viewPager;
	
	/**
	 * Quote being displayed. It is filled from the intent bean, then cleared in onCreate before
	 * initPager, which therefore issues the code-305 request. Each code-305 result replaces it,
	 * and refreshQuote falls back to StockParamStore when it is null.
	 */
	PriceInfo priceInfo;
	private String stockCode;
	private String stockName;
	private String stockMarket;
	/**
	 * Only set from the bean; when the intent carries loose extras it stays null until
	 * refreshQuote reads it from a loaded quote.
	 */
	private String stockType;

	// 股票详情数据
	private TextView titleView;
	private TextView tvNow; // 当前股价
	private TextView tvUpPercent; // 涨跌幅
	private TextView tvUpAmount; // 涨跌额
	private TextView tvOpen; // 开盘
	private TextView tvVolume; // 成交量

	private TextView tvYesterdayClose; // 昨收
	private TextView tvTurnover; // 换手率
	private TextView tvHigh; // 最高
	private TextView tvInside; // 内盘

	private TextView tvPeRatio; // 市盈率
	private TextView tvLow; // 最低
	private TextView tvOutside; // 外盘
	private TextView tvAmplitude; // 振幅

	private TextView tvDealMoney; // 成交额
	private TextView tvMarketValue; // 总市值
	private TextView tvFloatValue; // 流通市值

	private ListView newsList;
	private ListView noticeList;
	private ListView reportList;
	CircleLoadingView loadingView;
	View rightImageView;
	
	boolean resumed;

	/**
	 * Number of chart pages, also used as the pager's offscreen limit and the fragment cache
	 * capacity, so with four pages all of them stay created.
	 */
	final int pageCount = 4;
	
	/**
	 * Index of the visible list (0, 1 or 2), set by the list buttons; onDataLoaded binds an
	 * arriving list only when its index matches.
	 */
	int currentTab = 0;
	
	/**
	 * Both are recreated in startTimer and nulled in stopTimer, so a non-null refreshTimer means a
	 * refresh schedule is live.
	 */
	protected Timer refreshTimer;
	protected TimerTask refreshTimerTask;

	/**
	 * A touch anywhere while the popup is open only closes it; the event is consumed and never
	 * reaches the views underneath.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean dismissed = dismissPopup();
		if( dismissed ) {
			return true;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}
	
	
	/**
	 * Returns whether a visible popup was closed, which dispatchTouchEvent uses to decide whether
	 * to swallow the touch.
	 */
	public boolean dismissPopup() {
		if( popupWindow != null && popupWindow.isShowing() ) {
			popupWindow.dismiss();
			return true;
		}
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.chart_index_activity_stock_normal_layout);
			// A serialized PriceInfo under "bean" wins over the separate name, code and market
			// extras; openStockDetail supplies both forms.
			priceInfo = (PriceInfo)getIntent().getSerializableExtra("bean");
			if( priceInfo != null ) {
				stockName = priceInfo.getName();
				stockCode = priceInfo.getCode();
				stockMarket = priceInfo.getMarket();
				stockType = priceInfo.getType();
			} else {
				stockName = getIntent().getStringExtra("name");
				stockCode = getIntent().getStringExtra("code");
				stockMarket = getIntent().getStringExtra("market");
			}
			// Mirrors the instrument into StockParamStore, whose KEY_PRICE_INFO entry refreshQuote
			// falls back to; onKeyDown and the left image clear the store on exit.
			StockParamStore.put(StockParamStore.KEY_PRICE_INFO, priceInfo);
			StockParamStore.put(StockParamStore.KEY_CODE, stockCode);
			StockParamStore.put(StockParamStore.KEY_MARKET, stockMarket);
			StockParamStore.put(StockParamStore.KEY_TYPE, stockType);
			StockParamStore.put(StockParamStore.KEY_NAME, stockName);
			// Runs while priceInfo still holds the intent bean, so the market state label is
			// computed from it.
			showTitle(stockName, stockCode);
			initViews();
			// Clearing the bean here makes initPager request a fresh quote with code 305; the
			// panel fills when that result arrives.
			priceInfo = null;
			initPager();
			if( priceInfo != null ) {
				refreshQuote();
			}
			
		} catch(Exception e) {
			// Any failure leaves the screen partly built and is only logged.
			e.printStackTrace();
		}
	}
	
	/**
	 * Skips all updates when either part is missing. Otherwise the title reads the name followed
	 * by the code in parentheses, e.g. "Index(000001)". The state label is computed from the
	 * priceInfo field, not from the arguments.
	 */
	public void showTitle(String stockName, String stockCode) {
		if( stockName == null || stockCode == null ) {
			return;
		}
		try {
			titleView = (TextView)findView(R.id.title);
			titleView.setText(stockName+"("+stockCode+")");
			((TextView)findView(R.id.state)).setText(StockOptionHelper.getMarketStatus(priceInfo));
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Request codes: 305 is the quote, and 310, 308 and 309 are the three lists requested with
	 * sort "1", "8" and "16". Each list result is cached even when another list is visible, so
	 * switching to that list later binds it without a new request.
	 */
	@Override
	public void onDataLoaded(Object data, int requestCode) {
		try {
			if( requestCode == 305 ) {
				priceInfo = (PriceInfo)data;
				refreshQuote();
			} else if( requestCode == 310 ) {
				// The spinner is hidden on every list reply, including replies whose data is null
				// or not a List.
				loadingView.hiden();
				if( data != null && (data instanceof List) ){
					newsData = (List)data;
					if( currentTab == 0 )  {
						newsList.setAdapter(new StockListAdapter( newsData ) );
						scrollView.smoothScrollTo(0, 0);
					}
				}
			} else if( requestCode == 308 ) {
				loadingView.hiden();
				if( data != null && (data instanceof List) ){
					noticeData = (List)data;
					if( currentTab == 1 )  {
						noticeList.setAdapter(new StockListAdapter( noticeData ) );
						scrollView.smoothScrollTo(0, 0);
					}
				}
			} else if( requestCode == 309 ) {
				loadingView.hiden();
				if( data != null && (data instanceof List) ){
					reportData = (List)data;
					if( currentTab == 2 )  {
						reportList.setAdapter(new StockListAdapter( reportData ) );
						scrollView.smoothScrollTo(0, 0);
					}
				}
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Needs initViews first, since viewPager is set there; a null pager ends in the catch.
	 */
	public void initPager() {
		try {
			if( priceInfo == null ) {
				Map<String, String> paramsMap = new HashMap<String, String>();
				// The quote key joins market and code with a colon, e.g. market "m" and code "100"
				// give "m:100"; requestStockInfo builds the same request.
				paramsMap.put("stock_list", stockMarket+":"+stockCode);
				StockRequestTask task = new StockRequestTask(305, this, paramsMap);
				task.startRequestByCode(1);
			}
			viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
			viewPager.setOnPageChangeListener(new PagePageChangeListener());
			// A limit of pageCount keeps every chart page alive on each side of the current one.
			viewPager.setOffscreenPageLimit(pageCount);
			viewPager.setCurrentItem(0);
			// Loads the first list up front to match the default currentTab of 0.
			requestStockList("1", "0", 310);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	
	/**
	 * Results come back through onDataLoaded under requestCode. The shown callers always pass
	 * order "0" and differ only in sort and code.
	 */
	public void requestStockList(String sort, String order, int requestCode) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("sort", sort);
		paramsMap.put("order", order);
		paramsMap.put("code", stockCode);
		paramsMap.put("market", stockMarket);
		StockRequestTask task = new StockRequestTask(requestCode, this, paramsMap);
		task.startRequest();
	}
	
	private void initViews() {
		try {
			// Mixes findView and findViewById lookups; a missing view aborts the rest of the
			// bindings into the catch, leaving later fields null.
			scrollView = (ScrollView)findView(R.id.scroll_View);
			viewPager = (ViewPager)findViewById(R.id.viewpager);

			// 实时股价详情
			tvNow = (TextView)findViewById(R.id.tv_now);
			tvUpAmount = (TextView)findViewById(R.id.tv_zde);
			tvUpPercent = (TextView)findViewById(R.id.tv_zdf);
			tvOpen = (TextView)findViewById(R.id.tv_open);
			tvVolume = (TextView)findViewById(R.id.tv_deal);

			tvYesterdayClose = (TextView)findViewById(R.id.tv_yes);
			tvTurnover = (TextView)findViewById(R.id.tv_hsv);
			tvHigh = (TextView)findViewById(R.id.tv_high);
			tvInside = (TextView)findViewById(R.id.tv_neipan);

			tvPeRatio = (TextView)findViewById(R.id.tv_syl);
			tvLow = (TextView)findViewById(R.id.tv_low);
			tvOutside = (TextView)findViewById(R.id.tv_wp);
			tvAmplitude = (TextView)findViewById(R.id.tv_zf);

			tvDealMoney = (TextView)findViewById(R.id.tv_deal_money); // 成交额
			tvMarketValue = (TextView)findViewById(R.id.tv_shizhi); // 总市值
			tvFloatValue = (TextView)findViewById(R.id.tv_ltsz); // 流通市值

			newsList = (ListView)findView(R.id.lv_news);
			noticeList = (ListView)findView(R.id.lv_notice);
			reportList = (ListView)findView(R.id.lv_yanbao);
			loadingView = (CircleLoadingView)findView(R.id.loading_view);
			rightImageView = findView(R.id.right_image);
			// Each list gets its own click listener, built with this activity.
			newsList.setOnItemClickListener(new IndexFirstListClickListener(this));
			noticeList.setOnItemClickListener(new IndexSecondListClickListener(this));
			reportList.setOnItemClickListener(new IndexThirdListClickListener(this));
		} catch( Exception e ) {
			e.printStackTrace();
		}

	}

	
	public void openStockDetail(List dataList, int position) {
		try {
			// Ignores a null list or a position at or past its size.
			if( dataList == null || dataList.size() <= position ) {
				return;
			}
			PriceInfo clickBean = (PriceInfo)dataList.get(position);
			Intent intent = null;
			// Rows of type "15" or "7" open another instance of this index screen, and all others
			// open NormalStockChartActivity. Both get the row as "bean" plus the loose fields that
			// onCreate uses when the bean is absent.
			if( "15".equals(clickBean.getType()) || "7".equals(clickBean.getType()) ) {
				intent = new Intent(context, NormalStockIndexActivity.class);
			} else {
				intent = new Intent(context, NormalStockChartActivity.class);
			}
			intent.putExtra("name", clickBean.getName());
			intent.putExtra("code", clickBean.getCode());
			intent.putExtra("market", clickBean.getMarket());
			intent.putExtra("type", clickBean.getType());
			intent.putExtra("bean", clickBean);
			startActivity(intent);
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新盘口行情数据
	 */
	public void refreshQuote() {
		// Works from priceInfo, or from the PriceInfo in StockParamStore when the field is null,
		// and writes nothing if neither exists.
		String symbol = null;
		try {
			if( priceInfo == null ) {
				priceInfo = (PriceInfo)StockParamStore.get(StockParamStore.KEY_PRICE_INFO, PriceInfo.class);
			}
			if( priceInfo != null ) {
				showTitle(priceInfo.getName(), priceInfo.getCode());

				stockType = priceInfo.getType();
				// The sign of the change percent picks one colour for price, percent and amount.
				// Above zero adds a "+" prefix, e.g. 1.25 becomes "+", then the formatted 1.25,
				// then "%". Below zero adds no prefix, and zero uses the normal colour.
				if (priceInfo.getUppercent() > 0) {
					symbol = "+";
					tvNow.setText(NumberFormatUtil.formatValue(stockType, Double.parseDouble(priceInfo.getNow())) + "");
					tvUpPercent.setText(symbol + NumberFormatUtil.format(priceInfo.getUppercent()) + "%");
					tvUpAmount.setText(symbol + NumberFormatUtil.format(priceInfo.getUp()));
					int color = getResColor(R.color.stock_up_color);
					tvNow.setTextColor(color);
					tvUpPercent.setTextColor(color);
					tvUpAmount.setTextColor(color);
				} else if (priceInfo.getUppercent() < 0) {
					symbol = "";
					tvNow.setText(NumberFormatUtil.formatValue(stockType, Double.parseDouble(priceInfo.getNow())) + "");
					tvUpPercent.setText(NumberFormatUtil.format(priceInfo.getUppercent()) + "%");
					tvUpAmount.setText(NumberFormatUtil.format(priceInfo.getUp()));
					int color = getResColor(R.color.stock_down_color);
					tvNow.setTextColor(color);
					tvUpPercent.setTextColor(color);
					tvUpAmount.setTextColor(color);
				} else {
					symbol = "";
					tvNow.setText(NumberFormatUtil.formatValue(stockType, Double.parseDouble(priceInfo.getNow())) + "");
					tvUpPercent.setText(NumberFormatUtil.format(priceInfo.getUppercent()) + "%");
					tvUpAmount.setText(NumberFormatUtil.format(priceInfo.getUp()));
					int color = getResColor(R.color.stock_normal_color);
					tvNow.setTextColor(color);
					tvUpPercent.setTextColor(color);
					tvUpAmount.setTextColor(color);
				}
				
				// Price-like fields go through formatValue, and volume, inside, outside, deal
				// money and both market values go through formatAmount; both are keyed by
				// stockType.
				tvOpen.setText( NumberFormatUtil.formatValue(stockType, priceInfo.getOpen()) + "");
				tvVolume.setText( NumberFormatUtil.formatAmount(stockType, Double.valueOf(priceInfo.getVolume())) + "");
				
				tvYesterdayClose.setText(NumberFormatUtil.formatValue(stockType, priceInfo.getYesterday()) + "");
				tvTurnover.setText(NumberFormatUtil.formatValue(stockType, priceInfo.getHsl()) + "");
				// String fields are parsed with Double.parseDouble. Text that isn't a number
				// throws NumberFormatException, leaving the fields set so far updated and the rest
				// stale. A null string throws NullPointerException, which is not caught here.
				tvHigh.setText(NumberFormatUtil.formatValue(stockType, Double.parseDouble(priceInfo.getHigh())) + "");
				tvInside.setText(NumberFormatUtil.formatAmount(stockType, Double.parseDouble(priceInfo.getInside())) + "");
				
				tvPeRatio.setText(NumberFormatUtil.formatValue(stockType, priceInfo.getPrg()) + "");
				tvLow.setText(NumberFormatUtil.formatValue(stockType, Double.parseDouble(priceInfo.getLow())) + "");
				tvOutside.setText(NumberFormatUtil.formatAmount(stockType, priceInfo.getOutside()) + "");
				tvAmplitude.setText(NumberFormatUtil.formatValue(stockType, priceInfo.getFlux()) + "%");

				tvDealMoney.setText(NumberFormatUtil.formatAmount(stockType, Double.parseDouble(priceInfo.getAmount())) + "");
				tvMarketValue.setText(NumberFormatUtil.formatAmount(stockType, Double.parseDouble(priceInfo.getZsz())) + "");
				tvFloatValue.setText(NumberFormatUtil.formatAmount(stockType, Double.parseDouble(priceInfo.getLtsz())) + "");
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return;
		}
	}
	

	/**
	 * Back clears StockParamStore and finishes before the default handling runs. viewPager is
	 * nulled, so nothing may use it after a back press.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if( keyCode == KeyEvent.KEYCODE_BACK ) {
			StockParamStore.clear();
			finish();
			viewPager = null;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void showStockInfo(SingleStockInfo stockInfo, Type type) {}

	@Override
	public void showStockInfo(PriceInfo priceInfo, Type type) {
	}

	/**
	 * With true, the pager and its parent views, such as the scroll view, stop intercepting the
	 * current gesture, so the touch stays with the chart inside the page.
	 */
	@Override
	public void setShowData(boolean value) {
		viewPager.requestDisallowInterceptTouchEvent(value);
	}

	/**
	 * Shared click handler for the layout's buttons. The period buttons only move the pager, and
	 * their highlight follows through onPageScrolled. Only Resources.NotFoundException is caught
	 * here.
	 */
	public void onClick(View view) {
		try {
			int id = view.getId();
			if( id == R.id.tv_time ) {
				viewPager.setCurrentItem(0);
			} else if( id == R.id.tv_day ) {
				viewPager.setCurrentItem(1);
			} else if( id == R.id.tv_week ) {
				viewPager.setCurrentItem(2);
			} else if( id == R.id.tv_month ) {
				viewPager.setCurrentItem(3);
			} else if( id == R.id.tv_finish ) {
				finish();
			} else if( id == R.id.tv_zdf_btn ) {
				// Each list button highlights itself, records currentTab and shows only its own
				// list. It then either requests the list with the spinner on or rebinds the cached
				// copy.
				updateSortTabs(0);
				currentTab = 0;
				newsList.setVisibility(View.VISIBLE);
				noticeList.setVisibility(View.GONE);
				reportList.setVisibility(View.GONE);
				// An empty cached list counts as missing and triggers a new request.
				if( newsData == null || newsData.isEmpty() ) {
					loadingView.showLoading();
					requestStockList("1", "0", 310);
				} else {
					newsList.setAdapter(new StockListAdapter( newsData ) );
					scrollView.smoothScrollTo(0, 0);
				}
			} else if( id == R.id.tv_hsl_btn ) {
				updateSortTabs(1);
				currentTab = 1;
				noticeList.setVisibility(View.VISIBLE);
				newsList.setVisibility(View.GONE);
				reportList.setVisibility(View.GONE);
				if( noticeData == null || noticeData.isEmpty() ) {
					loadingView.showLoading();
					requestStockList("8", "0", 308);
				} else {
					noticeList.setAdapter(new StockListAdapter( noticeData ) );
					scrollView.smoothScrollTo(0, 0);
				}
			} else if( id == R.id.tv_zf_btn ) {
				updateSortTabs(2);
				currentTab = 2;
				reportList.setVisibility(View.VISIBLE);
				newsList.setVisibility(View.GONE);
				noticeList.setVisibility(View.GONE);
				if( reportData == null || reportData.isEmpty() ) {
					loadingView.showLoading();
					requestStockList("16", "0", 309);
				} else {
					reportList.setAdapter(new StockListAdapter( reportData ));
					scrollView.smoothScrollTo(0, 0);
				}
			} else if( id == R.id.left_image ) {
				StockParamStore.clear();
				finish();
			} else if( id == R.id.right_image ) {
				if( popupWindow != null && popupWindow.isShowing() ) {
					popupWindow.dismiss();
				} else {
					// Builds the menu from the market_item_pop_item string array, anchored at the
					// right image.
					String[] popItems = getResources().getStringArray(R.array.market_item_pop_item);
					popupWindow = new ListPopupHelper().showPopup(rightImageView, this, popItems, new PopupMenuItemClickListener());
				}
			}
		} catch(Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Current menu window, or null before the first open; dismissPopup and the menu listener close
	 * it.
	 */
	PopupWindow popupWindow;
	
	/**
	 * Handles the four menu rows by position: 0 opens the order screen, 1 and 2 add or remove this
	 * instrument from the option list, and 3 shares a screenshot. The menu is closed after any
	 * row.
	 */
	class PopupMenuItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				if( position == 0 ) {
					Intent intent = new Intent(context, AvaliableOrderActivity.class);
					startActivity(intent);
				} else if( position == 1 || position == 2 ) {
					// A minimal PriceInfo holding only name, market and code stands for this
					// instrument in the option helpers.
					PriceInfo priceInfo = new PriceInfo();
					priceInfo.setName(stockName);
					priceInfo.setMarket(stockMarket);
					priceInfo.setCode(stockCode);
					
					Map<String, String> paramsMap = new HashMap<String, String>();
					// The server request gets "market:code" and is sent only with a logged-in
					// user; updateChecked is reset alongside it.
					paramsMap.put("stock_code", priceInfo.getMarket()+":"+priceInfo.getCode());
					if( position == 1 ) { // 添加自选
						boolean ret = StockOptionHelper.toggleOptionStock(priceInfo, MyApplication.getCurrentUser(),NormalStockIndexActivity.this);
						if( MyApplication.getCurrentUser() != null ) {
							new PriceListRequest(21, NormalStockIndexActivity.this, paramsMap).startRequest();
							MyApplication.updateChecked = false;
						}
						// A false result means the instrument was already in the list.
						if( ret ) {
							showToast("添加自选成功");
							MyApplication.pushEnabled = true;
						} else {
							showToast("自选已经存在");
						}
					} else {
						boolean ret = StockOptionHelper.removeOptionStock(priceInfo, MyApplication.getCurrentUser(), NormalStockIndexActivity.this);
						if( MyApplication.getCurrentUser() != null ){
							new PriceListRequest(22, NormalStockIndexActivity.this, paramsMap).startRequest();
							MyApplication.updateChecked = false;
						}
						// Removal shows a toast only on success; a false result is silent.
						if( ret ) {
							showToast("删除自选成功");
							MyApplication.pushEnabled = true;
						} 
					}
				} else if( position == 3 ) {
					//分享
					String shareImagePath = AndroidUtils.captureScreen(NormalStockIndexActivity.this);
					// The dialog receives the screenshot path, type 1, the code, the name, and the
					// price and percent exactly as the panel currently shows them.
					Intent intent = new Intent(context, ShareSdkDialog.class);
					intent.putExtra("imagePath", shareImagePath);
					intent.putExtra("type", 1);
					intent.putExtra("code", stockCode);
					intent.putExtra("name", stockName);
					intent.putExtra("now", tvNow.getText().toString());
					intent.putExtra("uppercent", tvUpPercent.getText().toString());
					startActivity(intent);
				}
				if( popupWindow != null && popupWindow.isShowing() ) {
					popupWindow.dismiss();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Highlights the period button at position 0 to 3 with the pressed background and text colour,
	 * and resets the other three. A position outside 0 to 3 leaves all four normal.
	 */
	public void updateTimeTabs(int position) {
		TextView timeTV = (TextView)findViewById(R.id.tv_time);
		TextView dayTV = (TextView)findViewById(R.id.tv_day);
		TextView weekTV = (TextView)findViewById(R.id.tv_week);
		TextView monthTV = (TextView)findViewById(R.id.tv_month);
		int normalColor = getResColor(R.color.black_grey_66_font_color);
		int pressColor = getResColor(R.color.black_text_for_color);
		timeTV.setBackgroundResource(position == 0 ? R.drawable.stock_k_time_text_press : R.drawable.stock_k_time_text_normal);
		timeTV.setTextColor( position == 0 ? pressColor : normalColor);
		dayTV.setBackgroundResource(position == 1 ? R.drawable.stock_k_time_text_press : R.drawable.stock_k_time_text_normal);
		dayTV.setTextColor( position == 1 ? pressColor : normalColor);
		weekTV.setBackgroundResource(position == 2 ? R.drawable.stock_k_time_text_press : R.drawable.stock_k_time_text_normal);
		weekTV.setTextColor( position == 2 ? pressColor : normalColor);
		monthTV.setBackgroundResource(position == 3 ? R.drawable.stock_k_time_text_press : R.drawable.stock_k_time_text_normal);
		monthTV.setTextColor( position == 3 ? pressColor : normalColor);
	}
	
	/**
	 * Same scheme as updateTimeTabs, applied to the three list buttons for index 0 to 2.
	 */
	public void updateSortTabs(int index) {
		TextView news = (TextView) findViewById(R.id.tv_zdf_btn);
		TextView notice = (TextView) findViewById(R.id.tv_hsl_btn);
		TextView report = (TextView) findViewById(R.id.tv_zf_btn);
		int normalColor = getResColor(R.color.black_grey_66_font_color);
		int pressColor = getResColor(R.color.black_text_for_color);
		news.setBackgroundResource(index == 0 ? R.drawable.stock_k_time_text_press : R.drawable.stock_k_time_text_normal);
		news.setTextColor( index == 0 ? pressColor : normalColor);
		notice.setBackgroundResource(index == 1 ? R.drawable.stock_k_time_text_press : R.drawable.stock_k_time_text_normal);
		notice.setTextColor( index == 1 ? pressColor : normalColor);
		report.setBackgroundResource(index == 2 ? R.drawable.stock_k_time_text_press : R.drawable.stock_k_time_text_normal);
		report.setTextColor( index == 2 ? pressColor : normalColor);
	}
	
	// 进入大盘走势
	@Override
	public void onChartTouchEnd() {
		// Does nothing until a quote has loaded. Otherwise it refreshes the store with the quote's
		// fields and opens IndexBigStockChartActivity, passing the pager's current item as "page".
		if( priceInfo != null ) {
			try {
				StockParamStore.put(StockParamStore.KEY_CODE, priceInfo.getCode());
				StockParamStore.put(StockParamStore.KEY_MARKET, priceInfo.getMarket());
				StockParamStore.put(StockParamStore.KEY_TYPE, priceInfo.getType());
				StockParamStore.put(StockParamStore.KEY_NAME, priceInfo.getName());
				Intent intent = new Intent(context, IndexBigStockChartActivity.class);
				intent.putExtra("code", priceInfo.getCode());
				intent.putExtra("market", priceInfo.getMarket());
				intent.putExtra("name", priceInfo.getName());
				intent.putExtra("page", viewPager.getCurrentItem());
				startActivity(intent);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Cached list results, one per button. Each is null until loaded, kept across button switches,
	 * and only replaced by a new result.
	 */
	List newsData;
	List noticeData;
	List reportData;

	/**
	 * Binds a list of PriceInfo rows with the row layout and a view holder stored in each row's
	 * tag.
	 */
	class StockListAdapter extends TelbeMexAdapter {

		List data = null;
		
		public StockListAdapter(List data) {
			super();
			this.data = data;
		}

		@Override
		public int getCount() {
			// A null list shows as empty rather than failing.
			return data == null ? 0 : data.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			StockItemViewHolder holder = null;
			
			try {
				// Recycled rows reuse their holder, so views are looked up only when a row is
				// first inflated.
				if (view != null) {
					holder = (StockItemViewHolder) view.getTag();
				} else {
					view = View.inflate(context, R.layout.item_listview_hushen_stock_layout,null);
					holder = new StockItemViewHolder();
					holder.codeView = (TextView) view.findViewById(R.id.code);
					holder.nameView = (TextView) view.findViewById(R.id.name);
					holder.priceView = (TextView) view.findViewById(R.id.price);
					holder.uppercentView = (TextView) view.findViewById(R.id.uppercent);
					holder.addOptionView = (ImageView) view.findViewById(R.id.add_option);
					view.setTag(holder);
				}
				PriceInfo priceInfo = (PriceInfo) data.get(position);
				holder.codeView.setText(priceInfo.getCode());
				holder.nameView.setText(priceInfo.getName());
				
				double value = priceInfo.getUppercent();
				// The percent is shown unformatted, as Java's double text, e.g. 1.5 shows as
				// "1.5%".
				holder.uppercentView.setText(value + "%");
				holder.priceView.setText(priceInfo.getNow()+"");

				int normalColor = 0;
				if (value > 0) {
					normalColor = getResColor(R.color.stock_up_color);
				} else if (value < 0) {
					normalColor = getResColor(R.color.stock_down_color);
				} else {
					normalColor = getResColor(R.color.stock_normal_color);
				}
				// Only the percent is coloured; code, name and price keep the layout's colours.
				holder.uppercentView.setTextColor(normalColor);
				
				
			} catch(Exception e) {
				// On a bad row the view is returned as far as it was filled, which for a recycled
				// row may still show the previous row's text.
				e.printStackTrace();
			}
				
			return view;
		}
	}

	/**
	 * Supplies TimeChartFragment, StockKLineFragment, KChartFragment and MonthKLineFragment at
	 * positions 0 to 3, matching the time, day, week and month buttons. destroyItem is overridden
	 * empty, so pages leaving range are never detached from the FragmentManager.
	 */
	class TabPagerAdapter extends FragmentPagerAdapter {
		
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
			// Sets the capacity only; the list starts empty and fills as pages are created.
			fragmentCache = new ArrayList<Fragment>(pageCount);
		}
		
		@Override
		public Fragment getItem(int position) {
			return createFragment(position);
		}
		
		@Override
		public int getCount() {
			return pageCount;
		}
		
		// 不销毁已创建的页面
		@Override
		public void destroyItem(ViewGroup container,
				int position, Object object) {
		}

		/**
		 * Created fragments indexed by position; the four fields below record which positions
		 * exist.
		 */
		List fragmentCache;
		
		Fragment timeFragment;
		Fragment dayFragment;
		Fragment weekFragment;
		Fragment monthFragment;
		/**
		 * Creates each page once and returns the cached page afterwards. Because add inserts at
		 * the position index, pages must first be created in ascending order: creating position 2
		 * while only position 0 exists throws IndexOutOfBoundsException. A position outside 0 to 3
		 * returns null.
		 */
		private Fragment createFragment(int position) {
			Fragment fragment = null;
			switch( position ) {
				case 0:
					if( timeFragment == null ) {
						timeFragment = new TimeChartFragment();
						fragmentCache.add(0, timeFragment);
					}
					fragment = (Fragment)fragmentCache.get(0);
					break;
				case 1:
					if( dayFragment == null ) {
						dayFragment = new StockKLineFragment();
						fragmentCache.add(1, dayFragment);
					}
					fragment = (Fragment)fragmentCache.get(1);
					break;
				case 2:
					if( weekFragment == null ) {
						weekFragment = new KChartFragment();
						fragmentCache.add(2, weekFragment);
					}
					fragment = (Fragment)fragmentCache.get(2);
					break;
				case 3:
					if( monthFragment == null ) {
						monthFragment = new MonthKLineFragment();
						fragmentCache.add(3, monthFragment);
					}
					fragment = (Fragment)fragmentCache.get(3);
					break;
			}
			return fragment;
		}
	}

	/**
	 * Drives the period button highlight from scrolling; the other two callbacks do nothing.
	 */
	class PagePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int index, float arg1, int arg2) {
			// index is the leftmost page visible during a scroll, so dragging from page 1 toward
			// page 2 keeps button 1 lit until page 2 reaches the left edge.
			updateTimeTabs(index);
		}

		@Override
		public void onPageSelected(int arg0) {
			
		}
	}


	/**
	 * Stopping the timer in onStop rather than onPause keeps refreshes running while the screen is
	 * only partly covered.
	 */
	@Override
	public void onStop() {
		super.onStop();
		stopTimer();
	}

	/**
	 * Cancels both timer and task and nulls the fields, so a later startTimer starts from scratch.
	 */
	protected void stopTimer() {
		try {
			if( refreshTimer != null ) {
				refreshTimer.cancel();
				refreshTimerTask.cancel();
			}
			refreshTimerTask = null;
			refreshTimer = null;
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		startTimer();
	}
	
	/**
	 * Reports the page end to the Umeng analytics agent under the class's simple name.
	 */
	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
		MobclickAgent.onPageEnd(getClass().getSimpleName()); 
	}

	/**
	 * Cancels any running schedule first, so repeated onResume calls never leave two timers
	 * firing. The task runs on the Timer's own background thread, first after 3000 ms and then
	 * every 3000 ms.
	 */
	protected void startTimer() {
		try {
			if( refreshTimer != null && refreshTimerTask != null ) {
				refreshTimer.cancel();
				refreshTimerTask.cancel();
			}
			refreshTimer = new Timer();
			refreshTimerTask = new IndexRefreshTask(this);
			refreshTimer.schedule(refreshTimerTask, 3000, 3000);
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Issues the same code-305 quote request as initPager; the reply refreshes the panel through
	 * onDataLoaded.
	 */
	protected void requestStockInfo() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("stock_list", stockMarket+":"+stockCode);
		StockRequestTask task = new StockRequestTask(305, this, paramsMap);
		task.startRequestByCode(1);
	}

	/**
	 * Row view references kept in each list row's tag so getView can skip repeated lookups.
	 */
	class StockItemViewHolder {
		TextView codeView;
		TextView nameView;
		TextView priceView;
		TextView uppercentView;
		ImageView addOptionView;
	}
}
