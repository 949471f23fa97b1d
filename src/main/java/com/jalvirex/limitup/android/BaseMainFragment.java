/*
 * Drives a two-tab stock screen for one product: a "today" tab and a "yesterday" tab, each with a
 * ListView of stocks and three summary rates. todayStockRelative picks the active tab, and
 * stockRequest sends that tab's DayInfoRequest. A Timer started in onResumeProcess and stopped in
 * onStopProcess schedules RefreshTimerTask. Responses reach requestSuccessInThread, which records
 * the stock list and its size, splits later price lists by that size and computes averages into
 * the DayInfoBean fields. Views are not touched there; it posts numbered messages to
 * RefreshHandler instead. Subclasses supply the product id and masked name, and may override
 * specialProcess.
 */
package com.jalvirex.limitup.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.dayinfo.DayInfoRequest;
import app.fragment.BaseFragment;
import app.stock.AppUtils;
import app.stock.ProductHelper;
import app.stock.StockOptionHelper;

import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.DayInfoBean;
import com.jalvirex.limitup.android.bean.InfoBean;
import com.jalvirex.limitup.android.bean.PriceInfo;
import com.jalvirex.limitup.android.fragment.StockSelectFragment;
import com.jalvirex.limitup.android.widget.CircleLoadingView;
import com.jalvirex.limitup.android.widget.PayDialog;
import com.jalvirex.sidiinfo.lhb.R;
import com.umeng.analytics.MobclickAgent;
import com.telbemex.framework.adapter.TelbeMexAdapter;
import com.telbemex.framework.common.EmptyUtils;
import com.telbemex.framework.common.LogUtil;
import com.telbemex.framework.common.PreferenceUtil;
import com.talvivex.stockview.NormalStockChartActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 股票行情基础界面
 * 
 */
public abstract class BaseMainFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	// ---------涨速---------------------
	// 今日
	protected TextView mTzhView;
	protected TextView mTszView;
	protected TextView mTcyView;
	// 昨日
	protected TextView mYzhView;
	protected TextView mYszView;
	protected TextView mYcyView;

	// ---------今日列表----------------------
	protected ListView mTodayListView;
	/**
	 * In-flight guards for the two requests. They are set true when a request starts and cleared
	 * on a matching success or failure. onStopProcess also sets them true so timer ticks are
	 * skipped while hidden, and onResumeProcess clears them.
	 */
	protected AtomicBoolean toadyStockRequesting = new AtomicBoolean(false);
	protected AtomicBoolean yesStockRequesting = new AtomicBoolean(false);
	protected BaseMainAdapter mTodayAdapter;
	protected List todayRelativePriceData;
	/**
	 * Pipe-separated "MARKET:CODE|" string built from the stock info response, starting with the
	 * fixed "SH:000001|" entry, so position 0 of a matching price list is the index.
	 */
	protected String todayRelativeStockList;
	protected TextView mTodayRelativeView;
	protected TextView mTodayYesRelativeView;
	protected CircleLoadingView mTcircleLoadingView;
	protected CircleLoadingView mTtopCircleLoadingView;
	protected TextView mTDayView;
	protected View mTdapan;
	protected View mTDayInfoLayoutView;

	// --------昨日列表-------------------------
	protected ListView mYestodayListView;
	protected BaseMainAdapter mYestodayAdapter;
	protected List yestodayRelativePriceData;
	protected String yestodayRelativeStockList;
	protected TextView mYestodayRelativeView;
	protected TextView mYestodayTodayRelativeView;
	protected CircleLoadingView mYcircleLoadingView;
	protected CircleLoadingView mYtopCircleLoadingView;
	protected TextView mYDayView;
	protected View mYdapan;
	protected View mYDayInfoLayoutView;

	/**
	 * Set by BaseMainAdapter.getCount once the product is ordered; getView reads it to choose the
	 * row layout and whether to show the add-option button.
	 */
	boolean hasOrderThisProduct = false;

	public DayInfoBean mToadayInfoBean;
	public DayInfoBean mYesInfoBean;

	/**
	 * Background drawables for the add-option icon. removeResid replaces addResid when the row's
	 * stock is already an option stock.
	 */
	public int addResid = R.drawable.ic_add;
	public int removeResid = R.drawable.ic_remove;

	// 是否为第一次加载页面
	public boolean isFirstRequest = true;
	protected ScrollView scroll_View;
	protected ScrollView scroll_View_yes;
	// 上证指数
	protected double szIndex = 0;
	/**
	 * True while the today tab is active. It selects which request stockRequest sends, which list
	 * the adapter shows, and which response tokens are accepted.
	 */
	public boolean todayStockRelative = false;

	protected Timer timer;
	protected TimerTask task;

	protected int redColor;
	protected int greenColor;
	protected int normalColor;
	protected int normalColorBg;
	protected int greenLightColor;
	protected View todayCircleRedView;

	/**
	 * Set by baiduPush so the next request skips the in-flight check. todayStockRequest,
	 * priceStockRequest and checkHasOrder reset it to false after use.
	 */
	public boolean push;

	/***
	 * 刷新所有股票状态，包括调整状态和选中状态等
	 */
	public void refreshStockState() {
		// Both adapters read the active list on every getCount/getView, so notifying them redraws
		// rows with current state; a null adapter means initListener has not run yet.
		if (mTodayAdapter != null)
			mTodayAdapter.notifyDataSetChanged();

		if (mYestodayAdapter != null)
			mYestodayAdapter.notifyDataSetChanged();
	}

	/***
	 * 获取产品ID
	 * 
	 * @return
	 */
	public abstract int getProductId();

	/**
	 * 没有购买时显示的名称
	 * 
	 * @return
	 */
	protected abstract String getUnOrderPName();

	/**
	 * Ordered products get a different root layout. The same view ids are looked up afterwards in
	 * either case.
	 */
	@Override
	protected View initContentView(LayoutInflater inflater) {
		if (ProductHelper.isOrderedProduct(getProductId())) {
			return inflater.inflate(R.layout.fragment_main_product_order_layout,
					null);
		}
		return inflater.inflate(R.layout.fragment_main_product_layout,
				null);
	}

	/**
	 * Binds every view of both tabs at once, so switching tabs only toggles visibility. It then
	 * resolves colours and runs checkHasOrder last, because that step shows and hides views found
	 * here.
	 */
	@Override
	protected void initViewById(View view) {
		// 今日涨速
		mTzhView = (TextView) $(R.id.total);
		mTszView = (TextView) $(R.id.s_total);
		mTcyView = (TextView) $(R.id.c_total);
		// 昨日涨速
		mYzhView = (TextView) $(R.id.total_yes);
		mYszView = (TextView) $(R.id.s_total_yes);
		mYcyView = (TextView) $(R.id.c_total_yes);

		// 今日列表
		mTodayListView = (ListView) $(R.id.lv);
		todayCircleRedView = $(R.id.right_circle_image);
		mTodayRelativeView = (TextView) $(R.id.tv_today);
		mTodayYesRelativeView = (TextView) $(R.id.tv_yestoday);
		mTcircleLoadingView = (CircleLoadingView) $(R.id.loading_view);
		mTtopCircleLoadingView = (CircleLoadingView) $(R.id.top_loading_view);
		mTDayView = (TextView) $(R.id.quan_wei_info);
		mTDayInfoLayoutView = $(R.id.ll_quan_wei_info);
		mTdapan = $(R.id.dapan);
		scroll_View = (ScrollView) $(R.id.scroll_View);

		// 昨日列表
		mYestodayRelativeView = (TextView) $(R.id.tv_yestoday_yes);
		mYestodayTodayRelativeView = (TextView) $(R.id.tv_today_yes);
		mYestodayListView = (ListView) $(R.id.yes_lv);
		mYcircleLoadingView = (CircleLoadingView) $(R.id.loading_view_yes);
		mYtopCircleLoadingView = (CircleLoadingView) $(R.id.top_loading_view_yes);
		mYDayView = (TextView) $(R.id.quan_wei_info_yes);
		mYDayInfoLayoutView = $(R.id.ll_quan_wei_info_yes);
		mYdapan = $(R.id.dapan_yes);
		scroll_View_yes = (ScrollView) $(R.id.scroll_View_yes);
		// 颜色
		redColor = getColorRes(R.color.stock_up_color);
		greenColor = getColorRes(R.color.stock_down_color_s);
		normalColorBg = getColorRes(R.color.stock_normal_color_bg);
		greenLightColor = getColorRes(R.color.stock_down_color);
		normalColor = getColorRes(R.color.stock_normal_color);

		checkHasOrder();
	}

	/***
	 * 检查是否已购买本产品
	 */
	public void checkHasOrder() {
		// An ordered product or a pending push opens on the today tab; otherwise the yesterday tab
		// stays and only the red badge logic runs.
		if (ProductHelper.isOrderedProduct(getProductId()) || push) {
			todayStockRelative = true;
			showView($(R.id.today_view));
			hideView($(R.id.yes_view));

			push = false;
		} else {
			showTodayCircleRedView();
		}

	}

	/**
	 * Each tab gets its own BaseMainAdapter, but both read todayStockRelative, so each renders the
	 * active tab's data. tv_today_yes sits in the yesterday view and switches to today;
	 * tv_yestoday does the reverse.
	 */
	@Override
	protected void initListener() {
		mTodayRelativeView.setOnClickListener(this);
		mTDayInfoLayoutView.setOnClickListener(this);
		mTodayAdapter = new BaseMainAdapter();
		mTodayListView.setAdapter(mTodayAdapter);
		mTodayListView.setOnItemClickListener(this);
		$(R.id.tv_today_yes).setOnClickListener(this);

		mYestodayRelativeView.setOnClickListener(this);
		mYDayInfoLayoutView.setOnClickListener(this);
		mYestodayAdapter = new BaseMainAdapter();
		mYestodayListView.setAdapter(mYestodayAdapter);
		mYestodayListView.setOnItemClickListener(this);
		$(R.id.tv_yestoday).setOnClickListener(this);
	}

	/**
	 * Requests data here only when the fragment is already visible. Otherwise setUserVisibleHint
	 * starts the timer when it becomes visible.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		if (getUserVisibleHint()) {
			stockRequest();
		}
	}

	/**
	 * Parent animation is only reachable when this fragment is nested in a StockSelectFragment;
	 * elsewhere this and startRefreshAnimation do nothing.
	 */
	public void clearRefreshAnimation() {
		Fragment fragement = getParentFragment();
		if (fragement != null && fragement instanceof StockSelectFragment) {
			((StockSelectFragment) fragement).stopRefreshAnimation();
		}
	}

	public void startRefreshAnimation() {
		Fragment fragement = getParentFragment();
		if (fragement != null && fragement instanceof StockSelectFragment) {
			((StockSelectFragment) fragement).startRefreshAnimation();
		}
	}

	/**
	 * Expected price-list size for each tab: the number of stocks in the first DayInfoBean plus
	 * one for the index entry. A value of 0 means the stock info for the current request has not
	 * arrived, and price responses are then dropped.
	 */
	int yesRelativeSize;
	int todyRelativeSize;
	boolean refreshing = false;

	/**
	 * Handles four response tokens. The RECOMMEND_STOCK_INFO tokens carry DayInfoBeans that set
	 * the stock lists and sizes. Tokens 507 (today) and 55 (yesterday) carry PriceInfo lists. Each
	 * branch first checks that its tab is still active and drops the response otherwise.
	 */
	@Override
	public void requestSuccessInThread(Object responseObj, int token) {
		try {
			// Any successful response ends a pull refresh, so refreshPage can start a new one. A
			// failure leaves refreshing set.
			if (refreshing) {
				refreshing = false;
			}
			handler.sendEmptyMessage(0);

			if (token == 507) {
				toadyStockRequesting.set(false);
				if (toadyStockRequesting == null || todayStockRelative == false
						|| !(responseObj instanceof List)) {
					return;
				}

				List data = (List) responseObj;
				// Size check example: with todyRelativeSize 4 (three stocks plus index), a price
				// list of 6 passes but one of 3 is dropped as incomplete.
				if (data == null || data.size() < todyRelativeSize||todyRelativeSize==0) {

					return;
				}

				try {
					List relativeData = new ArrayList<PriceInfo>();

					List redList = new ArrayList<PriceInfo>();

					// Element 0 (the index) goes to both lists so each side can compare against
					// it. Example with size 4 and six items: relativeData gets items 0,1,2,3 and
					// redList gets items 0,4,5.
					for (int i = 0; i < data.size(); i++) {
						if (i == 0) {
							relativeData.add((PriceInfo) data.get(i));
							redList.add((PriceInfo) data.get(i));
							continue;
						}
						if (i < todyRelativeSize) {
							relativeData.add((PriceInfo) data.get(i));
						} else {
							redList.add((PriceInfo) data.get(i));
						}
					}
					toadyRequesetSucess(relativeData, token);
					
					// specialProcess gets the extra stocks as a List here, but a DayInfoBean in
					// the two RECOMMEND_STOCK_INFO branches, so overrides must check the token
					// before casting.
					specialProcess(redList, token);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (token == 55) {
				yesStockRequesting.set(false);
				// This return comes after the flag is cleared, unlike the
				// RECOMMEND_STOCK_INFO_REFRESH branch below, which returns before clearing it.
				if (yesStockRequesting == null || todayStockRelative
						|| !(responseObj instanceof List)) {
					return;
				}

				List data = (List) responseObj;
				if (data == null || data.size() < yesRelativeSize||yesRelativeSize==0) {

					return;
				}

				try {
					List relativeData = new ArrayList<PriceInfo>();

					List redList = new ArrayList<PriceInfo>();

					for (int i = 0; i < data.size(); i++) {
						if (i == 0) {
							relativeData.add((PriceInfo) data.get(i));
							redList.add((PriceInfo) data.get(i));
							continue;
						}
						if (i < yesRelativeSize) {
							relativeData.add((PriceInfo) data.get(i));
						} else {
							redList.add((PriceInfo) data.get(i));
						}
					}
					
					yesRequestSucess(relativeData, token);

					specialProcess(redList, token);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (token == DayInfoRequest.RECOMMEND_STOCK_INFO_REFRESH) {
				LogUtil.log("OptionInfoBusiness",
						"OptionInfoBusiness.YES_INFO_TOKEN");
				// When the today tab is active this returns before clearing the yesterday flag, so
				// that flag stays set until resume, failure, a push or a refresh overrides it.
				if (yesStockRequesting == null || todayStockRelative
						|| !(responseObj instanceof List)) {
					return;
				}
				yesStockRequesting.set(false);
				List data1 = (List) responseObj;
				List data = null;
				int count = data1.size();
				if (count > 0) {
					mYesInfoBean = (DayInfoBean) data1.get(0);
					// The string is reset only when at least one bean arrived. Example: first bean
					// stocks A and B give "SH:000001|mA:A|mB:B|" and yesRelativeSize 3; a second
					// bean's stocks are appended after them.
					yestodayRelativeStockList = "SH:000001|";
					data = mYesInfoBean.getStockInfos();

					if (data != null && !data.isEmpty()) {
						yesRelativeSize = data.size();
						yesRelativeSize++;
						for (PriceInfo bean : (List<PriceInfo>) data) {
							yestodayRelativeStockList += (bean.getMarket()
									+ ":" + bean.getCode() + "|");
						}
					}

					if (count == 2) {
						DayInfoBean detailInfoBean = (DayInfoBean) data1.get(1);
						List stockDatas = detailInfoBean.getStockInfos();
						if (stockDatas != null && !stockDatas.isEmpty()) {
							for (PriceInfo bean : (List<PriceInfo>) stockDatas) {
								yestodayRelativeStockList += (bean.getMarket()
										+ ":" + bean.getCode() + "|");
							}
						}
					}
				}

				// Called even when count is 0 or the first bean has no stocks. yesRequestSucess
				// then only posts message 2 to end the loading state.
				yesRequestSucess(data, 55);

				if (count == 2) {
					specialProcess(data1.get(1), token);

					// Message 5 is sent only when the second bean has stocks and the first list is
					// null or non-empty.
					if (data == null || !EmptyUtils.isEmpty(data)) {
						DayInfoBean mInfoBean1 = (DayInfoBean) data1.get(1);
						if (mInfoBean1 != null) {
							if (!EmptyUtils.isEmpty(mInfoBean1.getStockInfos())) {
								handler.sendEmptyMessage(5);
							}
						}
					}
				}

			} else if (token == DayInfoRequest.RECOMMEND_STOCK_INFO) {

				if (toadyStockRequesting == null || todayStockRelative == false
						|| !(responseObj instanceof List)) {
					return;
				}
				// Today branch: the flag is cleared only after the tab and type checks pass, and
				// the size and string are set only when the first bean has stocks.
				toadyStockRequesting.set(false);
				List data1 = (List) responseObj;

				List data = null;
				int count = data1.size();
				if (count > 0) {
					mToadayInfoBean = (DayInfoBean) data1.get(0);
					data = mToadayInfoBean.getStockInfos();
					if (data != null && !data.isEmpty()) {
						todyRelativeSize = data.size();
						todayRelativeStockList = "SH:000001|";
						todyRelativeSize++;
						for (PriceInfo bean : (List<PriceInfo>) data) {
							todayRelativeStockList += (bean.getMarket() + ":"
									+ bean.getCode() + "|");
						}
					}

					if (count == 2) {
						DayInfoBean companyInfoBean = (DayInfoBean) data1.get(1);
						List stockDatas = companyInfoBean.getStockInfos();
						// With a second bean present, the string must begin with the index entry
						// even if the first bean had no stocks, so it is reset to just that prefix
						// when the prefix is absent or the string is null.
						if (todayRelativeStockList != null) {
							if (!todayRelativeStockList.contains("SH:000001|")) {
								todayRelativeStockList = "SH:000001|";
							}
						} else {
							todayRelativeStockList = "SH:000001|";
						}
						if (stockDatas != null && !stockDatas.isEmpty()) {
							for (PriceInfo bean : (List<PriceInfo>) stockDatas) {
								todayRelativeStockList += (bean.getMarket()
										+ ":" + bean.getCode() + "|");
							}
						}
					}
				}

				// Passed token 507 so both tabs go through the same summary code used for price
				// responses.
				toadyRequesetSucess(data, 507);

				if (count == 2) {

					if (data == null || !EmptyUtils.isEmpty(data)) {
						DayInfoBean mInfoBean1 = (DayInfoBean) data1.get(1);
						if (mInfoBean1 != null) {
							if (!EmptyUtils.isEmpty(mInfoBean1.getStockInfos())) {
								handler.sendEmptyMessage(4);
							}
						}
					}

					specialProcess(data1.get(1), token);
				}
			}
		
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * All view updates from the response paths go through this handler using message codes: 0 on
	 * every success, 1 and 3 carrying lists, 2 to finish loading, 4 and 5 when a second bean has
	 * stocks.
	 */
	private Handler handler = new RefreshHandler(this);

	/**
	 * Ignored unless the yesterday tab is active. The first element is taken out; if its code is
	 * "000001" it is treated as the index and the summary rates are computed from the remaining
	 * stocks. Otherwise it is put back and no rates change.
	 */
	public void yesRequestSucess(List yestodayRelativePriceData, int token) {
		try {
			if (yestodayRelativePriceData != null
					&& !yestodayRelativePriceData.isEmpty() && todayStockRelative == false) {
				
				PriceInfo sz = (PriceInfo) yestodayRelativePriceData.remove(0);
				
				if ("000001".equals(sz.getCode())) {
					if (mYesInfoBean != null) {
						// parseDouble throws on a missing or non-numeric high or low. The outer
						// catch then skips every later step, including message 2.
						double szHigh = Double.parseDouble(sz.getHigh());
						double szLow = Double.parseDouble(sz.getLow());
						double totalFee = 0;
						// 上证指数要对最值
						double szUppercent = 0;
						// Index rate example: high 3030 with opening index 3000 gives
						// (3030-3000)/3000*100 = 1.0. Product 22 uses the low instead of the high.
						// A zero high leaves the rate at 0.
						if (szHigh != 0) {
							if (getProductId() == 22)
								szUppercent = AppUtils
										.formatTwoDecimals(((szLow - sz
												.getOpenSzindexT()) / sz
												.getOpenSzindexT() * 100));
							else
								szUppercent = AppUtils
										.formatTwoDecimals(((szHigh - sz
												.getOpenSzindexT()) / sz
												.getOpenSzindexT() * 100));
						}

						mYesInfoBean.setSzUppercent(szUppercent + "");

						// Each stock adds its percent move from openT to the high (to the low for
						// product 22). Stocks with openT 0 are skipped but still count in the
						// divisor below.
						for (PriceInfo bean : (List<PriceInfo>) yestodayRelativePriceData) {
							if (getProductId() == 22) {
								if (bean.getOpenT() == 0)
									continue;
								totalFee = totalFee
										+ ((Double.parseDouble(bean.getLow()) - bean.getOpenT())
												/ bean.getOpenT() * 100);
							} else {
								if (bean.getOpenT() == 0)
									continue;
								totalFee = totalFee
										+ ((Double.parseDouble(bean.getHigh()) - bean.getOpenT())
												/ bean.getOpenT() * 100);
							}
						}

						// 全纬总涨速为相对股票结果的平均数

						totalFee = AppUtils.formatTwoDecimals(totalFee
								/ Double.valueOf(yestodayRelativePriceData
										.size()));
						// Average example: two stocks at +2 and +4 give 3.0; with an index rate of
						// 1.0, minusSz below is 3.0-1.0 = 2.0. Product 22 reverses the
						// subtraction.
						mYesInfoBean.setTotaluppercent(totalFee + "");
						// 相对上证涨速＝相对股票的总涨速-上证最值的涨速
						if (getProductId() == 22) {
							mYesInfoBean.setMinusSz(AppUtils
									.formatTwoDecimals(szUppercent - totalFee)
									+ "");
						} else {
							mYesInfoBean.setMinusSz(AppUtils
									.formatTwoDecimals(totalFee - szUppercent)
									+ "");
						}

					}

				} else {
					yestodayRelativePriceData.add(0, sz);
				}

				// The handler swaps the list in on the UI thread before it redraws.
				handler.obtainMessage(1, yestodayRelativePriceData).sendToTarget();

			}

			// Sent whether or not any data was usable, so the handler can end the loading state
			// even for an empty response.
			handler.sendEmptyMessage(2);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Today counterpart of yesRequestSucess. It uses each stock's current uppercent instead of a
	 * high or low against the open, and needs todayStockRelative true.
	 */
	public void toadyRequesetSucess(List todayRelativePriceData, int token) {
		try {
			if (todayRelativePriceData != null
					&& !todayRelativePriceData.isEmpty()
					&& todayStockRelative == true) {

				PriceInfo sz = (PriceInfo) todayRelativePriceData.remove(0);
				
				if ("000001".equals(sz.getCode())) {
					if (mToadayInfoBean != null) {
						mToadayInfoBean.setSzUppercent(sz.getUppercent() + "");
						double totalFee = 0;

						for (PriceInfo bean : (List<PriceInfo>) todayRelativePriceData) {
							// Plain sum of current uppercent values, with no zero-open skip,
							// divided by the list size after the index is removed.
							totalFee += bean.getUppercent();
						}

						// 全纬总涨速为相对股票结果的平均数
						totalFee = AppUtils.formatTwoDecimals(totalFee
								/ Double.valueOf(todayRelativePriceData.size()));

						mToadayInfoBean.setTotaluppercent(totalFee + "");

						// 相对上证涨速＝相对股票的总涨速-上证最值的涨速
						if (getProductId() == 22) {
							mToadayInfoBean.setMinusSz(AppUtils
									.formatTwoDecimals(sz.getUppercent()
											- totalFee)
									+ "");
						} else {
							mToadayInfoBean.setMinusSz(AppUtils
									.formatTwoDecimals(totalFee
											- sz.getUppercent())
									+ "");
						}

					}

				} else {
					todayRelativePriceData.add(0, sz);
				}
				// Message 3 carries the list for the today tab, as message 1 does for yesterday.
				handler.obtainMessage(3, todayRelativePriceData).sendToTarget();

			}

			handler.sendEmptyMessage(2);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears only the flag for the failed request's tab so the next timer tick can retry. Other
	 * tokens leave both flags unchanged.
	 */
	@Override
	public void requestFail(Object responseObj, int token) {
		if (token == DayInfoRequest.RECOMMEND_STOCK_INFO_REFRESH
				|| token == 55) {
			yesStockRequesting.set(false);
		} else if (token == 507
				|| token == DayInfoRequest.RECOMMEND_STOCK_INFO) {
			toadyStockRequesting.set(false);
		}
	}

	/**
	 * Dispatches on the active tab only. The inactive tab is requested again only after switching,
	 * through relativeUpdate.
	 */
	protected void stockRequest() {
		if (todayStockRelative) {
			todayStockRequest();
		} else {

			priceStockRequest();
		}
	}

	/***
	 * 开始请求todayRelative相关数据
	 * 
	 */
	private void todayStockRequest() {
		try {
			// Skips when a request is in flight, unless a push or a pull refresh forces a new one.
			if (toadyStockRequesting.get() && !push&&!refreshing) {
				LogUtil.log(getClass().getSimpleName(),
						"todayRelative上一次请求没完成呢，不执行本次请求！");

			} else {
				LogUtil.log(getClass().getSimpleName(),
						"todayRelative上一次请求完成，执行本次请求！");
				toadyStockRequesting.set(true);

				// Reset before the request so any price list arriving before the new stock info
				// fails the size check.
				todyRelativeSize = 0;

				// The request carries the product id, plus refreshing=1 for a pull refresh.
				Map param = new HashMap();
				param.put("product_id", getProductId() + "");
				if (refreshing) {
					param.put("refreshing", "1");
				}
				new DayInfoRequest(DayInfoRequest.RECOMMEND_STOCK_INFO, this,
						param).startRequestByCode(1);
				if (push) {
					push = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/***
	 * 开始昨日详情请求
	 * 
	 */
	private void priceStockRequest() {
		try {
			// Same in-flight rule as todayStockRequest, applied to the yesterday flag.
			if (yesStockRequesting.get() && !push&&!refreshing) {
				LogUtil.log(getClass().getSimpleName(),
						"yesStockRequesting上一次请求没完成呢，不执行本次请求！");

			} else {
				LogUtil.log(getClass().getSimpleName(),
						"yesStockRequesting上一次请求完成，执行本次请求！");
				yesStockRequesting.set(true);
				yesRelativeSize=0;
				Map param = new HashMap();
				param.put("product_id", getProductId() + "");
				if (refreshing) {
					param.put("refreshing", "1");
				}
				new DayInfoRequest(DayInfoRequest.RECOMMEND_STOCK_INFO_REFRESH, this,
						param).startRequestByCode(1);

				if (push) {
					push = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Needs an attached activity to post to the UI thread; when detached the animation runnable is
	 * dropped.
	 */
	public void startAnimationOnuiThread() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(new AnimationRunnable(
					BaseMainFragment.this));
		}
	}

	/**
	 * Hiding stops the timer and blocks requests; showing restarts them, as onStop and onResume
	 * do.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LogUtil.log("onHiddenChanged", getClass().getSimpleName() + (hidden ? "隐藏" : "显示"));
		if (hidden) {
			onStopProcess();
		} else {
			onResumeProcess();
		}
	}

	public void onStop() {
		super.onStop();
		onStopProcess();
	}

	/**
	 * task is always created together with timer in onResumeProcess, so a non-null timer implies a
	 * cancellable task here.
	 */
	protected void onStopProcess() {
		if (timer != null) {
			timer.cancel();
			task.cancel();
		}
		task = null;
		timer = null;

		// Setting the flags true makes both request methods skip, except for a push or refresh,
		// until onResumeProcess clears them.
		if (toadyStockRequesting != null) {
			toadyStockRequesting.set(true);
		}

		if (yesStockRequesting != null) {
			yesStockRequesting.set(true);
		}

	}

	/**
	 * Restarts the refresh timer, then reports the page start to Umeng analytics under the
	 * concrete class name; onPause reports the end.
	 */
	public void onResume() {
		super.onResume();
		onResumeProcess();

		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	/**
	 * Red badge rule: hidden for ordered products and once marked for today. The preference key is
	 * today's date as yyyyMMdd followed by the product id, so the badge comes back each day.
	 * Opening the today tab writes "1" to that key, which hides it for the rest of the day.
	 */
	public void showTodayCircleRedView() {
		if (ProductHelper.isOrderedProduct(getProductId())) {
			hideView(todayCircleRedView);
		} else {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");// 设置日期格式
			String time = simpleDateFormat.format(new Date());
			String red = PreferenceUtil.getString("todayRed", time + getProductId(), mContext);
			if ("1".equals(red)) {
				hideView(todayCircleRedView);
			} else {
				if (!todayStockRelative) {
					showView(todayCircleRedView);
				} else {
					PreferenceUtil.putString("todayRed", time + getProductId(), "1",
							mContext);
				}
			}
		}
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	/**
	 * Clears the in-flight flags so the first tick can request. It then replaces any old timer
	 * with a new one that first runs after 100 ms and repeats every MyApplication.waitTimeout ms.
	 */
	protected void onResumeProcess() {
		toadyStockRequesting.set(false);
		yesStockRequesting.set(false);
		if (timer != null) {

			if (task != null) {
				timer.cancel();
				task.cancel();
			}

		}

		timer = new Timer();
		task = new RefreshTimerTask(this);
		timer.schedule(task, 100, MyApplication.waitTimeout);

	}

	/***
	 * 获取上证指数
	 */
	public void getSzIndex() {

	}

	/**
	 * Cancels the timer and drops list references when the fragment is destroyed.
	 */
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			task.cancel();
		}
		toadyStockRequesting = null;

		task = null;
		timer = null;

		mTodayListView = null;

		todayRelativePriceData = null;
		yestodayRelativePriceData = null;

	}

	/**
	 * Opens the chart for the tapped stock when the product is ordered or the yesterday tab is
	 * shown; an unordered product on the today tab opens PayDialog instead. Any exception, such as
	 * a position outside the list, is silently ignored.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		try {
			if (ProductHelper.isOrderedProduct(getProductId())
					|| !todayStockRelative) {
				PriceInfo stockInfoBean = todayStockRelative ? (PriceInfo) todayRelativePriceData
						.get(position) : (PriceInfo) yestodayRelativePriceData
						.get(position);

				Intent intent = new Intent(getActivity(),
						NormalStockChartActivity.class);
				intent.putExtra("bean", stockInfoBean);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), PayDialog.class);
				intent.putExtra("pid", getProductId());
				startActivity(intent);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * The guard allows only one pull at a time; refreshing is cleared by the next successful
	 * response.
	 */
	public void refreshPage() {
		if (refreshing == false) {
			refreshing = true;
			relativeUpdate(true);
		}
	}

	public boolean isFirstRequest() {

		return isFirstRequest;
	}

	public void scrollView(ScrollView scrollView) {

	}

	/**
	 * Tab buttons switch todayStockRelative, update the badge and visibility, then call
	 * relativeUpdate(false), which requests only if that tab has no bean yet.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		try {
			if (id == R.id.tv_today_yes) {// 今日
				todayStockRelative = true;
				showTodayCircleRedView();
				showView($(R.id.today_view));
				hideView($(R.id.yes_view));
				relativeUpdate(false);
			} else if (id == R.id.tv_yestoday) {// 昨日
				todayStockRelative = false;
				showTodayCircleRedView();
				showView($(R.id.yes_view));
				hideView($(R.id.today_view));
				relativeUpdate(false);
			} else if (id == R.id.ll_quan_wei_info
					|| id == R.id.ll_quan_wei_info_yes) {
				if (getActivity() == null) {
					return;
				}
				int pid = getProductId();
				// Same rule as onItemClick: unordered products can open details from the yesterday
				// tab only; the today tab leads to PayDialog.
				if (ProductHelper.isOrderedProduct(pid)
						|| !todayStockRelative) {
					Intent intent = null;

					// Product 1 opens ProductInfoItemActivity with an InfoBean; others open
					// ProductInfoActivity with the pid. Both get the day info id of the active
					// tab's bean when one is loaded.
					if (pid == 1) {
						intent = new Intent(mContext,
								ProductInfoItemActivity.class);
						InfoBean bean = new InfoBean();
						bean.setPid(String.valueOf(pid));
						intent.putExtra("bean", bean);
						if (todayStockRelative && mToadayInfoBean != null) {
							intent.putExtra("infoId",
									mToadayInfoBean.getDayinfoId());

						} else if (mYesInfoBean != null) {
							intent.putExtra("infoId",
									mYesInfoBean.getDayinfoId());
						}
					} else {
						intent = new Intent(getActivity(),
								ProductInfoActivity.class);
						intent.putExtra("pid", pid);
						if (todayStockRelative && mToadayInfoBean != null) {
							intent.putExtra("infoId",
									mToadayInfoBean.getDayinfoId());

						} else if (mYesInfoBean != null) {
							intent.putExtra("infoId",
									mYesInfoBean.getDayinfoId());
						}
					}
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), PayDialog.class);
					intent.putExtra("pid", pid);
					startActivity(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forces the today tab and a pull update. Setting push lets todayStockRequest bypass a request
	 * still in flight.
	 */
	public void baiduPush() {
		push = true;
		// 将today的列表数据置空，便于百度push数据请求成功后的切换
		todayStockRelative = true;
		todayRelativeStockList = null;

		try {
			todayStockRelative = true;
			showView($(R.id.today_view));
			hideView($(R.id.yes_view));
			relativeUpdate(true);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Pull mode (isPull true) zeroes the active tab's summary and hides its list. A request is
	 * sent when the tab has no bean yet or on a pull; the flag is cleared first so it is not
	 * skipped. Otherwise the cached bean's views are just shown again.
	 */
	public void relativeUpdate(boolean isPull) {

		try {
			if (todayStockRelative) {
				scrollView(scroll_View);
				if (isPull) {
					freshSetData();
					// 如果上次数据请求还没结束则需要赋值false，保证本次请求的进行，不然会一直lodding
					toadyStockRequesting.set(false);
					hideView(mTodayListView);
				} else {
					showView(mTodayListView);
					showView(mTdapan);
				}
				if (mToadayInfoBean == null || isPull) {
					mTcircleLoadingView.showLoading();
					mTtopCircleLoadingView.showLoading();
					hideView(mTodayListView);
					toadyStockRequesting.set(false);

					stockRequest();
				} else {

					mTcircleLoadingView.hiden();
					mTtopCircleLoadingView.hiden();
					showView(mTodayListView);
					showView(mTdapan);
				}
			} else {

				scrollView(scroll_View_yes);
				if (isPull) {
					freshSetData();
					// 如果上次数据请求还没结束则需要赋值false，保证本次请求的进行，不然会一直lodding
					yestodayRelativeStockList = null;
					yesStockRequesting.set(false);
					hideView(mYestodayListView);
					hideView(mYDayView);

				} else {
					showView(mYDayView);
					showView(mYdapan);
					showView(mYestodayListView);
				}

				if (mYesInfoBean == null || isPull) {
					mYcircleLoadingView.showLoading();
					mYtopCircleLoadingView.showLoading();
					hideView(mYDayView);
					hideView(mYestodayListView);
					yesStockRequesting.set(false);
					stockRequest();
				} else {
					mYcircleLoadingView.hiden();
					mYtopCircleLoadingView.hiden();
					showView(mYestodayListView);
					showView(mYDayView);
					showView(mYdapan);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Formats a percent string. A leading "-" gives light green. "0", "0.0" or any other "-" gives
	 * the normal colour. Everything else gets a "+" and red, e.g. "1.23" becomes "+1.23%". A null
	 * string throws and is caught, leaving the view unchanged.
	 */
	public void setTextAndColor(TextView outZhsView, String str) {
		try {
			if (str.startsWith("-")) {
				outZhsView.setText(str + "%");
				outZhsView.setTextColor(greenLightColor);
			} else if ("0".equals(str) || "0.0".equals(str)
					|| str.contains("-")) {
				outZhsView.setText(str + "%");
				outZhsView.setTextColor(normalColor);
			} else {
				outZhsView.setText("+" + str + "%");
				outZhsView.setTextColor(redColor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets the active tab's three rates to "0%" in normal colour while a pull is loading.
	 */
	public void freshSetData() {
		try {
			if (todayStockRelative) {
				setTextAndColor(mTzhView, "0");
				setTextAndColor(mTszView, "0");
				setTextAndColor(mTcyView, "0");

			} else {

				setTextAndColor(mYzhView, "0");
				setTextAndColor(mYszView, "0");
				setTextAndColor(mYcyView, "0");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the active tab's text, rates and titles from its DayInfoBean, and hides the loaders
	 * even when no bean is present. The rates are the strings set by yesRequestSucess or
	 * toadyRequesetSucess.
	 */
	public void updateViewExceptStock() {
		try {

			if (!todayStockRelative) {
				scrollView(scroll_View_yes);
				if (mYesInfoBean != null) {
					mYDayView.setText(Html
							.fromHtml(mYesInfoBean.getContent()));
					showView(mYDayView);
					showView(mYdapan);
					showView(mYestodayListView);
					setTextAndColor(mYzhView, mYesInfoBean.getTotaluppercent());
					setTextAndColor(mYszView, mYesInfoBean.getSzUppercent());
					setTextAndColor(mYcyView, mYesInfoBean.getMinusSz());
					if (mYesInfoBean != null
							&& mYesInfoBean.getYesTitle() != null) {
						mYestodayRelativeView.setText(mYesInfoBean.getYesTitle());
						mYestodayTodayRelativeView.setText(mYesInfoBean
								.getTodayTitle());
					}

				}
				if (mYcircleLoadingView != null) {
					hideView(mYcircleLoadingView);
					hideView(mYtopCircleLoadingView);
				}

			} else {
				scrollView(scroll_View);
				if (mToadayInfoBean != null) {
					mTDayView.setText(Html
							.fromHtml(mToadayInfoBean.getContent()));
					showView(mTodayListView);
					showView(mTDayView);
					showView(mTdapan);
					setTextAndColor(mTzhView, mToadayInfoBean
							.getTotaluppercent());
					setTextAndColor(mTszView, mToadayInfoBean.getSzUppercent());
					setTextAndColor(mTcyView, mToadayInfoBean.getMinusSz());
					if (mToadayInfoBean != null
							&& mToadayInfoBean.getTodayTitle() != null) {
						mTodayYesRelativeView.setText(mToadayInfoBean
								.getYesTitle());
						mTodayRelativeView.setText(mToadayInfoBean
								.getTodayTitle());
					}
				}
				if (mTcircleLoadingView != null) {
					hideView(mTcircleLoadingView);
					hideView(mTtopCircleLoadingView);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 子类可以继承这个方法处理更新后的信息
	 * 
	 * @param resp
	 */
	protected void specialProcess(Object resp, int token) {

	}

	/**
	 * Tab paging: becoming visible syncs the parent's refresh animation with refreshing and
	 * restarts the timer; becoming invisible stops it.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (refreshing) {
				startRefreshAnimation();
			} else {
				clearRefreshAnimation();
			}
			onResumeProcess();
		} else {
			onStopProcess();
		}
	}

	public BaseMainFragment getFragment() {
		return this;
	}

	/**
	 * Shared row adapter for both tabs. Its data source is chosen by todayStockRelative on every
	 * call, so switching tabs only needs a notifyDataSetChanged.
	 */
	public class BaseMainAdapter extends TelbeMexAdapter {
		final BaseMainFragment fragment = BaseMainFragment.this;


		/**
		 * A null list for the active tab gives 0 rows.
		 */
		public int getCount() {
			if (ProductHelper.isOrderedProduct(getProductId())) {
				hasOrderThisProduct = true;

			}
			if (todayStockRelative) {
				return todayRelativePriceData == null ? 0
						: todayRelativePriceData.size();
			} else {
				return yestodayRelativePriceData == null ? 0
						: yestodayRelativePriceData.size();
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			View view = convertView;

			try {
				// A recycled row keeps the layout chosen when it was first inflated; only new rows
				// use the current hasOrderThisProduct value.
				if (convertView != null) {
					viewHolder = (ViewHolder) convertView.getTag();
				} else {
					if (hasOrderThisProduct) {
						view = View
								.inflate(
										mContext,
										R.layout.item_listview_main_single_stock_login_ordered_layout,
										null);
					} else {
						view = View.inflate(mContext,
								R.layout.item_listview_main_single_stock_layout,
								null);
					}

					viewHolder = new ViewHolder();
					viewHolder.code = (TextView) view.findViewById(R.id.code); // 股票代码
					viewHolder.name = (TextView) view.findViewById(R.id.name); // 股票名称
					viewHolder.price = (TextView) view.findViewById(R.id.price); // 股票现价
					viewHolder.uppercent = (TextView) view
							.findViewById(R.id.uppercent); // 涨跌点数
					viewHolder.addOption = (ViewGroup) view
							.findViewById(R.id.add_option); // 加到自选
					viewHolder.addOptionIcon = (ImageView) view
							.findViewById(R.id.add_option_iv);
					viewHolder.divView = view.findViewById(R.id.div_view);
					view.setTag(viewHolder);
				}

				PriceInfo item = null;
				double uppercent = 0;
				if (todayStockRelative) {
					item = (PriceInfo) todayRelativePriceData.get(position);
					// A three-character code is shown with "***" appended and the unordered
					// product name instead of the stock name.
					if (item.getCode().length() == 3) {
						viewHolder.code.setText(item.getCode() + "***");
						viewHolder.name.setText(getUnOrderPName());
					} else {
						viewHolder.code.setText(item.getCode());
						viewHolder.name.setText(item.getName());
					}
					uppercent = (item.getUppercent());
					viewHolder.price.setText(item.getNow() + "");
					if (position == todayRelativePriceData.size() - 1) {
						hideView(viewHolder.divView);
					} else {
						showView(viewHolder.divView);
					}
				} else {
					item = (PriceInfo) yestodayRelativePriceData.get(position);
					viewHolder.code.setText(item.getCode());
					viewHolder.name.setText(item.getName());
					double szHigh = Double.parseDouble(item.getHigh());

					// Yesterday rows show the move from openT to the high (the low for product
					// 22). Product 6, a zero open or a zero high falls back to the stock's own
					// uppercent with the high as price. Example: open 10, high 11 gives +10.0%.
					if (item.getOpenT() != 0
							&& szHigh != 0
							&& (getProductId() != 6)) {

						if (getProductId() == 22) {
							viewHolder.price.setText(item.getLow() + "");
							uppercent = AppUtils
									.formatTwoDecimals(((Double.parseDouble(item.getLow()) - item
											.getOpenT()) / item.getOpenT() * 100));
						} else {
							viewHolder.price.setText(item.getHigh() + "");
							uppercent = AppUtils
									.formatTwoDecimals(((szHigh - item
											.getOpenT()) / item.getOpenT() * 100));
						}

					} else {
						viewHolder.price.setText(item.getHigh() + "");

						uppercent = item.getUppercent();
					}

					if (position == yestodayRelativePriceData.size() - 1) {
						hideView(viewHolder.divView);
					} else {
						showView(viewHolder.divView);
					}
				}
				int backgroundInt = 0;
				// The sign picks the badge background: positive gets "+" and red, negative green,
				// zero the normal background.
				if (uppercent > 0) {
					viewHolder.uppercent.setText("+" + uppercent + "%");
					backgroundInt = redColor;
				} else if (uppercent < 0) {
					backgroundInt = greenColor;
					viewHolder.uppercent.setText(uppercent + "%");
				} else {
					backgroundInt = normalColorBg;
					viewHolder.uppercent.setText(uppercent + "%");
				}

				// 设置颜色
				viewHolder.uppercent.setBackgroundColor(backgroundInt);

				// A new listener is attached on every bind so the position stays correct after the
				// row is recycled.
				viewHolder.addOption
						.setOnClickListener(new AddOptionClickListener(this,
								position));

				// The icon is reset to add first, because a recycled row may still show remove
				// from an earlier stock.
				if (hasOrderThisProduct) {
					viewHolder.addOptionIcon.setBackgroundResource(addResid);
					if (StockOptionHelper.isOptionStock(item.getCode(),
							item.getMarket(), mContext)) {
						viewHolder.addOptionIcon.setBackgroundResource(removeResid);
					}
				} else {
					viewHolder.addOption.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return view;
		}

	};

	/**
	 * Row view cache stored in each row's tag, so findViewById runs only when a row is inflated.
	 */
	public class ViewHolder {
		public TextView code;
		public TextView name;
		public TextView price;
		public TextView uppercent;

		public ViewGroup addOption;
		public ImageView addOptionIcon;
		public View divView;
	}

}
