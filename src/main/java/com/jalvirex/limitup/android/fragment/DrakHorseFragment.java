/*
 * Shows a stock pick list on three pages: today, yesterday and the day before yesterday, chosen by
 * pageType 1, 2 or 3. Tab clicks, a java.util.Timer set up in startTimer, and refresh calls lead
 * to loadCurrentPage, which sends one DataRequest (511, 510 or 512) guarded by the todayRequesting
 * and yesRequesting flags. requestSuccessInThread takes the first DayInfoBean of the reply, copies
 * its star fields, and lifts a leading 000001 entry into that bean's summary percentages. It hands
 * the stock list to the Handler by message number. setLoadingState and bindContent switch each
 * page's views between loading and content, and the three BaseMainAdapter instances all read the
 * list of the page that pageType currently selects.
 */
package com.jalvirex.limitup.android.fragment;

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
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import app.dayinfo.DataRequest;
import app.fragment.BaseFragment;
import app.stock.ProductHelper;
import app.stock.StockOptionHelper;

import com.jalvirex.limitup.android.ProductInfoItemActivity;
import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.DayInfoBean;
import com.jalvirex.limitup.android.bean.InfoBean;
import com.jalvirex.limitup.android.bean.PriceInfo;
import com.jalvirex.limitup.android.widget.CircleLoadingView;
import com.jalvirex.limitup.android.widget.PayDialog;
import com.jalvirex.limitup.android.widget.RoundProgressBar;
import com.jalvirex.sidiinfo.lhb.R;
import com.umeng.analytics.MobclickAgent;
import com.telbemex.framework.adapter.TelbeMexAdapter;
import com.telbemex.framework.common.PreferenceUtil;
import com.telbemex.framework.common.LogUtil;
import com.talvivex.stockview.NormalStockChartActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class DrakHorseFragment  extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "DrakHorseFragment";
	
	///=====today
	protected TextView totalToday, szTotalToday, cTotalToday;
	
	/**
	 * Set true when a 511 request is sent; loadTodayData skips new requests while it is true
	 * unless forceRefresh or refreshing is set. A 511 success, a 507 or 511 failure, startTimer
	 * and setLoadingState clear it; onDestroy sets the field itself to null, which is why later
	 * callers null-check it.
	 */
	protected AtomicBoolean todayRequesting = new AtomicBoolean(false);
	/**
	 * Same guard for the yesterday (510) and before-yesterday (512) requests, so a pending request
	 * for either page also blocks the other. A 510 or 512 success, a 55, 510 or 512 failure,
	 * startTimer and setLoadingState release it.
	 */
	protected AtomicBoolean yesRequesting = new AtomicBoolean(false);
	protected AtomicBoolean yesYesRequesting = new AtomicBoolean(false);
	/**
	 * Created together with refreshTask in startTimer and cancelled and nulled together in
	 * stopTimers and onDestroy, so when the timer is non-null the task is too.
	 */
	protected Timer refreshTimer;
	protected TimerTask refreshTask;
	/**
	 * Background used in getView for a row whose change value parses to exactly zero.
	 */
	protected int normalBgColor;
	
	protected View rightCircleImage;
	
	protected TextView tvToday, tvYestoday;
	protected TextView tvTodayYes, tvTodayYes1;
	protected TextView tvYestodayYes;
	private TextView tvYestodayBeforeYes1, tvYestodayBefore1;
	private TextView tvTodayBefore;
	RoundProgressBar progressToday;
	RatingBar buyRatingBar, sellRatingBar;//买卖建议
	/**
	 * Null checks are needed because the adapters are only created in initListener.
	 */
	public void notifyAdapters() {
		if(todayAdapter != null){
			todayAdapter.notifyDataSetChanged();
		}
		if(yesAdapter != null){
			yesAdapter.notifyDataSetChanged();
		}
		if(beforeYesAdapter != null){
			beforeYesAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * These colours are loaded in initViewById. setPercentText uses upColor, downColor and
	 * normalColor as text colours, and getView uses upColor, downColorLight and normalBgColor as
	 * row backgrounds.
	 */
	protected int upColor;//涨的颜色
	protected int downColorLight;//跌的颜色
	protected int downColor;//跌的颜色
	protected int normalColor;//持平
	
	// 今日数据
	protected CircleLoadingView loadingToday, topLoadingToday;
	protected TextView quanWeiInfoToday;
	protected View dapanToday, llQuanWeiToday;

	/**
	 * 今日出现 listview
	 */
	protected ListView listView;
	/**
	 * 昨日出现 listview
	 */
	protected ListView yesListView,yesListBefore;

	/**
	 * Each page keeps the first DayInfoBean of its own reply. applyTodayStocks and applyYesStocks
	 * later overwrite its three summary percentages from a leading 000001 row, and bindContent
	 * renders whatever it holds.
	 */
	public DayInfoBean todayInfo;
	public DayInfoBean yesInfo;
	public DayInfoBean beforeYesInfo;
	/**
	 * In ordered mode getView first sets this icon on every row, then switches to iconRemove when
	 * StockOptionHelper reports the stock as already an option stock.
	 */
	public int iconAdd = R.drawable.ic_add;
	
	protected ScrollView scrollViewToday;
	// 昨日数据===============================================================================
	protected TextView totalYes, szTotalYes, cTotalYes;
	protected CircleLoadingView loadingYes, topLoadingYes;
	protected TextView quanWeiInfoYes;
	protected View dapanYes, llQuanWeiYes;
	protected ScrollView scrollViewYes;
	RatingBar buyRatingBarYes, sellRatingBarYes;
	RoundProgressBar progressYes;

	//前天数据==================================================================================
	protected TextView totalYesBefore, szTotalYesBefore, cTotalYesBefore;
	protected CircleLoadingView loadingViewBeforeYes, topLoadingBeforeYes;
	protected TextView quanWeiInfoBeforeYes,yesYesDate;
	protected View dapanBeforeYes, llQuanWeiBeforeYes;
	protected ScrollView scrollViewBeforeYes;
	RatingBar buyRatingBarYes1, sellRatingBarYes1;
	RoundProgressBar progressBeforeYes;
	private TextView tvTodayBeforeYes,tvYestodayBeforeYes; 
	
	/**
	 * Built on a 511 success as "SH:000001|" followed by "market:code|" for each stock. For
	 * example, stocks SZ 000002 and SH 600000 give "SH:000001|SZ:000002|SH:600000|". resetToToday
	 * sets it back to null.
	 */
	protected String stockQuery;
	/**
	 * Zeroed when a today request starts, then set to the stock count plus one for the leading
	 * index entry in stockQuery, so two stocks give 3.
	 */
	int todayCount;
	int yesCount;
	
	protected List todayList;
	
	protected List yesList,beforeYesList;
	protected BaseMainAdapter todayAdapter,yesAdapter;
	BaseMainAdapter beforeYesAdapter;

	/**
	 * yesCodes is reset to "SH:000001|" on each 512 success. setLoadingState(true) nulls yesCodes
	 * for page 2 and beforeYesCodes for page 3.
	 */
	protected String beforeYesCodes,yesCodes;
	
	/**
	 * Set true by getCount whenever the product is ordered and never set back to false here. It
	 * picks the row layout at inflation time and decides whether the add-option button is shown.
	 */
	boolean orderedMode = false;

	public boolean autoRefresh = true;
	
	/**
	 * When true, the next load bypasses the in-flight guard; the load clears it after sending so
	 * the bypass is used once. applyPageState also treats it as a request to show the today page
	 * and clears it.
	 */
	public boolean forceRefresh;

	/**
	 * Does nothing here. setLoadingState and bindContent call it with the ScrollView of the page
	 * about to be shown.
	 */
	public void attachScrollView(ScrollView scrollView) {
	}

	/**
	 * This id goes into every request's product_id, into the ordered-product checks, into the
	 * daily badge preference key, and into the PayDialog intent.
	 */
	public int getProductId() {
		return 1;
	}
	
	protected String getTitle() {
		return "黑马股专享";
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(refreshTimer != null){
			refreshTimer.cancel();
			refreshTask.cancel();
		}
		todayRequesting = null;
		refreshTask = null;
		refreshTimer = null;
		listView = null;
		todayList = null;
		yesList = null;
		beforeYesList = null;
	}
	
	/**
	 * Page 1 goes to the today request; pages 2 and 3 share loadYesData, which picks 510 or 512
	 * from pageType. Any other value sends nothing.
	 */
	protected void loadCurrentPage(){
		if(pageType == 1){
			loadTodayData();
		}else if(pageType == 2 || pageType == 3){
			loadYesData();
		}
	}

	/**
	 * 加载今日页面数据
	 */
	private void loadTodayData() {
		try {
			// A load is skipped only when a request is pending and neither a forced nor a user
			// refresh is active. For example, a timer tick while a 511 call is still out, with
			// both flags false, logs and returns.
			if (todayRequesting.get() && !forceRefresh && !refreshing) {
				LogUtil.log(getClass().getSimpleName(), "todayRelative上一次请求没完成呢，不执行本次请求！");
			}else{
				LogUtil.log(getClass().getSimpleName(), "todayRelative上一次请求完成，执行本次请求！");
				todayRequesting.set(true);
				todayCount = 0;

				Map params = new HashMap();
				params.put("product_id", "" + getProductId());
				// Adds price_type from userType, defaulting it to "2" when no user type was
				// stored.
				putPriceType(params);
				LogUtil.log("chenyu", "type ="+params.get("price_type"));

				// refreshing is cleared on the first success or failure, so only a request sent
				// during a user refresh carries this flag.
				if (refreshing) {
					params.put("refreshing", "1");
				}
				// The reply comes back under the same id 511 in requestSuccessInThread or
				// requestFail, which release todayRequesting.
				DataRequest business = new DataRequest(511, this, params);
				business.startRequestByCode(1);
				
				if (forceRefresh) {
					forceRefresh = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Read from preferences in onResume before the timer starts. putPriceType writes "2" into this
	 * field when it is null or empty, so that default stays until the next onResume.
	 */
	private String userType;
	
	/**
	 * 加载昨日或昨日之前页面数据
	 */
	private void loadYesData() {
		try {
			if (yesRequesting.get() && !forceRefresh && !refreshing) {
				LogUtil.log(getClass().getSimpleName(),
						"yesStockRequesting上一次请求没完成呢，不执行本次请求！");
			} else {
				LogUtil.log(getClass().getSimpleName(),
						"yesStockRequesting上一次请求完成，执行本次请求！");
				yesRequesting.set(true);
				yesCount = 0;

				Map params = new HashMap();
				params.put("product_id", "" + getProductId());

				if (refreshing) {
					params.put("refreshing", "1");
				}
				// Each call sends exactly one request: 510 for page 2 or 512 for page 3, both with
				// the same params including price_type.
				if(pageType == 2){
					putPriceType(params);
					LogUtil.log("chenyu", "type2 ="+params.get("price_type"));

					DataRequest business_yes = new DataRequest(
							510, this, params);
					business_yes.startRequestByCode(1);
				}
				if(pageType == 3){
					putPriceType(params);
					LogUtil.log("chenyu", "type3 ="+params.get("price_type"));

					DataRequest business_today_yes = new DataRequest(
							512, this, params);
					business_today_yes.startRequestByCode(1);
				}
				
				if (forceRefresh) {
					forceRefresh = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected double pendingPercent = 0.0;

	/**
	 * requestSuccessInThread and the apply methods send it messages 0, 1, 2, 3, 6, 7 and 8. They
	 * pass view work on through it rather than touching list views themselves.
	 */
	private Handler handler = new DrakHorseHandler(this);
	
	/**
	 * Does nothing when the fragment is detached, because getActivity then returns null and there
	 * is no UI thread to post to.
	 */
	public void postUiUpdate() {
		FragmentActivity currentActivity = getActivity();
		if(currentActivity != null){
			currentActivity.runOnUiThread(new DrakHorseRefreshRunnable(this));
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LogUtil.log("onHiddenChanged", getClass().getSimpleName() + (hidden ? "隐藏" : "显示"));
		if(hidden){
			stopTimers();
		}else {
			startTimer();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		stopTimers();
	}
	
	/**
	 * Besides cancelling the timer, it sets both guards to true. Any load attempted while stopped
	 * is then skipped until startTimer clears them, unless forceRefresh or refreshing is set.
	 */
	protected void stopTimers() {
		if(refreshTimer != null){
			refreshTimer.cancel();
			refreshTask.cancel();
		}
		refreshTask = null;
		refreshTimer = null;
		if(todayRequesting != null){
			todayRequesting.set(true);
		}
		if(yesRequesting != null){
			yesRequesting.set(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		userType = PreferenceUtil.getString("userType", "userType", getActivity());
		LogUtil.log("chenyu", "type ="+userType);
		startTimer();
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}
	
	/**
	 * 是否更新了当天指标
	 */
	public void updateTodayRedVisibility() {
		// For an ordered product on the today page the red circle is hidden at once. Otherwise a
		// flag keyed by the yyyyMMdd date followed by the product id decides it, so the key
		// changes each day.
		if(ProductHelper.isOrderedProduct(getProductId()) && pageType == 1){
			hideView(rightCircleImage);
		}else{
			String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
			String v = PreferenceUtil.getString("todayRed", today + getProductId(), mContext);
			if("1".equals(v)){
				hideView(rightCircleImage);
			}else {

				// The first visit of the day on page 1 or 3 stores "1" but leaves the circle
				// shown; only a later call that day hides it. Page 2 never stores the flag.
				if (pageType != 2) {
					PreferenceUtil.putString("todayRed", today + getProductId(), "1", mContext);

				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	/**
	 * 启动定时刷新任务
	 */
	protected void startTimer() {
		// Both guards are released first so the first tick can actually send a request.
		todayRequesting.set(false);
		yesRequesting.set(false);
		if(refreshTimer != null && refreshTask != null){
			refreshTimer.cancel();
			refreshTask.cancel();
		}
		refreshTimer = new Timer();
		refreshTask = new DrakHorseRefreshTimerTask(this);
		// The task first runs after 100 ms and then repeats every MyApplication.waitTimeout
		// milliseconds on the Timer's own thread, not the UI thread.
		refreshTimer.schedule(refreshTask, 100L, MyApplication.waitTimeout);
	}

	/**
	 * Read by nearly every method to choose views, lists and request ids. onClick, resetToToday
	 * and applyPageState change it, and any value outside 1 to 3 makes getCount return -1.
	 */
	int pageType = 2;//当前显示页：1 今日；2 昨日；3 昨日之前
	
	@Override
	protected View initContentView(LayoutInflater inflater) {
		// Ordered and unordered products use different layouts. initViewById expects the same ids
		// in both.
		if(ProductHelper.isOrderedProduct(getProductId())){
			return inflater.inflate(R.layout.fragment_main_product_order_layout_fordarkhorse, null);
		}else{
			return inflater.inflate(R.layout.fragment_main_product_layout_for_darkhorse, null);
		}
	}

	@Override
	protected void initViewById(View mContentView) {
		// 今日数据===============================================================================
		totalToday = (TextView) $(R.id.total);
		szTotalToday = (TextView) $(R.id.s_total);
		cTotalToday = (TextView) $(R.id.c_total);
		
		
		
		listView = (ListView) $(R.id.lv);
		
		rightCircleImage = $(R.id.right_circle_image);
		tvToday = (TextView) $(R.id.tv_today);
		tvYestoday = (TextView) $(R.id.tv_yestoday);
		tvTodayBefore = (TextView) $(R.id.tv_today_before_yes);


		loadingToday = (CircleLoadingView) $(R.id.loading_view);
		topLoadingToday = (CircleLoadingView) $(R.id.top_loading_view);
		quanWeiInfoToday = (TextView) $(R.id.quan_wei_info);
		llQuanWeiToday = $(R.id.ll_quan_wei_info);
		dapanToday = $(R.id.dapan);
		scrollViewToday = (ScrollView) $(R.id.scroll_View);
		
		// 买卖建议
		buyRatingBar = (RatingBar) $(R.id.buy_ratingbar);
		sellRatingBar = (RatingBar) $(R.id.sell_ratingbar);
		progressToday = (RoundProgressBar) $(R.id.roundProgressBar_today);
	
		//=========================昨日数据===============================================================================
		totalYes = (TextView) $(R.id.total_yes);
		szTotalYes = (TextView) $(R.id.s_total_yes);
		cTotalYes = (TextView) $(R.id.c_total_yes);
		tvYestodayYes = (TextView) $(R.id.tv_yestoday_yes);
		tvTodayYes = (TextView) $(R.id.tv_today_yes);
		tvYestodayBeforeYes1 = (TextView) $(R.id.tv_yestoday_before);
		yesListView = (ListView) $(R.id.yes_lv);
		
		loadingYes = (CircleLoadingView) $(R.id.loading_view_yes);
		topLoadingYes = (CircleLoadingView) $(R.id.top_loading_view_yes);
		quanWeiInfoYes = (TextView) $(R.id.quan_wei_info_yes);
		llQuanWeiYes = $(R.id.ll_quan_wei_info_yes);
		dapanYes = $(R.id.dapan_yes);
		scrollViewYes = (ScrollView) $(R.id.scroll_View_yes);
		
		// 买卖建议
		buyRatingBarYes = (RatingBar) $(R.id.buy_ratingbar_yes);
		sellRatingBarYes = (RatingBar) $(R.id.sell_ratingbar_yes);
		progressYes = (RoundProgressBar) $(R.id.roundProgressBar_yes);
		tvTodayBeforeYes = (TextView) $(R.id.tv_today_before_yes);
		tvYestodayBeforeYes = (TextView) $(R.id.tv_yestoday_before);
		//=========================昨日之前数据===============================================================================

		totalYesBefore = (TextView) $(R.id.total_yes1);
		szTotalYesBefore = (TextView) $(R.id.s_total_yes1);
		cTotalYesBefore = (TextView) $(R.id.c_total_yes1);
		yesYesDate = (TextView) $(R.id.tv_yestoday_yes1);
		tvTodayYes1 = (TextView) $(R.id.tv_today_yes1);
		tvYestodayBefore1 = (TextView) $(R.id.tv_yestoday_before1);
		yesListBefore = (ListView) $(R.id.yes_lv1);
		
		loadingViewBeforeYes = (CircleLoadingView) $(R.id.loading_view_yes1);
		topLoadingBeforeYes = (CircleLoadingView) $(R.id.top_loading_view_yes1);
		quanWeiInfoBeforeYes = (TextView) $(R.id.quan_wei_info_yes1);
		llQuanWeiBeforeYes = $(R.id.ll_quan_wei_info_yes1);
		dapanBeforeYes = $(R.id.dapan_yes1);
		scrollViewBeforeYes = (ScrollView) $(R.id.scroll_View_yes1);
		
		// 买卖建议
		buyRatingBarYes1 = (RatingBar) $(R.id.buy_ratingbar_yes1);
		sellRatingBarYes1 = (RatingBar) $(R.id.sell_ratingbar_yes1);
		progressBeforeYes = (RoundProgressBar) $(R.id.roundProgressBar_yes1);

		
		upColor = getColorRes(R.color.stock_up_color);
		downColorLight = getColorRes(R.color.stock_down_color_s);
		normalBgColor = getColorRes(R.color.stock_normal_color_bg);

		downColor = getColorRes(R.color.stock_down_color);
		normalColor = getColorRes(R.color.stock_normal_color);
		
		// Runs last so the page switch can show and hide views that are already looked up.
		applyPageState();
	}
	
	/**
	 * Ordered products, or a pending forceRefresh, switch to the today page; forceRefresh is
	 * cleared here, so it will not also bypass the next load's guard. Otherwise pageType keeps its
	 * value and only the badge is updated.
	 */
	public void applyPageState() {
		if(ProductHelper.isOrderedProduct(getProductId()) || forceRefresh){//已经预定
			this.pageType = 1;

			showView($(R.id.today_view));
			hideView($(R.id.yes_view));
			hideView($(R.id.before_yes_view));
			forceRefresh = false;
		}else{
			updateTodayRedVisibility();
		}
	}
	
	@Override
	protected void initListener() {
		tvToday.setOnClickListener(this);
		llQuanWeiToday.setOnClickListener(this);
		
		todayAdapter = new BaseMainAdapter();
		listView.setAdapter(todayAdapter);
		listView.setOnItemClickListener(this);
		
		$(R.id.tv_today_yes).setOnClickListener(this);
		tvYestodayYes.setOnClickListener(this);
		llQuanWeiYes.setOnClickListener(this);
		yesAdapter = new BaseMainAdapter();
		beforeYesAdapter = new BaseMainAdapter();
		yesListView.setAdapter(yesAdapter);
		yesListView.setOnItemClickListener(this);
		
		yesListBefore.setOnItemClickListener(this);
		yesListBefore.setAdapter(beforeYesAdapter);

		$(R.id.tv_yestoday).setOnClickListener(this);
		$(R.id.tv_today_yes1).setOnClickListener(this);
		$(R.id.tv_yestoday_yes1).setOnClickListener(this);
		llQuanWeiBeforeYes.setOnClickListener(this); 
		tvTodayBeforeYes.setOnClickListener(this);
		tvYestodayBeforeYes.setOnClickListener(this); 
	}

	@Override
	protected void initData(Bundle arg0) {
		if(getUserVisibleHint()){
			loadCurrentPage();
		}
	}
	
	/**
	 * Despite its name, this stops the parent's refresh animation; it does nothing unless the
	 * parent is a StockSelectFragment.
	 */
	public void onParentRefresh() {
		Fragment parentFragment = getParentFragment();
		if(parentFragment != null){
			if(parentFragment instanceof StockSelectFragment){
				((StockSelectFragment) parentFragment).stopRefreshAnimation();
			}
		}
	}
	
	/**
	 * Starts the parent's refresh animation, again only for a StockSelectFragment parent.
	 */
	public void onParentUpdate() {
		Fragment parentFragment = getParentFragment();
		if(parentFragment != null){
			if(parentFragment instanceof StockSelectFragment){
				((StockSelectFragment) parentFragment).startRefreshAnimation();
			}
		}
	}


	@Override
	public void requestSuccessInThread(Object result, final int requestId) {
		List dataInfos = null;
		if(refreshing){
			refreshing = false;
		}
		handler.sendEmptyMessage(0);
		if(requestId == 510){
			LogUtil.log("OptionInfoBusiness","StockBusiness.DARKHORSE_DETAIL_YES");
			if(pageType == 2){
				if(result instanceof List){
					yesRequesting.set(false);
					dataInfos = (List)result;
					// An empty reply leaves yesInfo as it was and skips applyYesStocks, so message
					// 2 is not sent for it.
					if(dataInfos.size() > 0){
						yesInfo = (DayInfoBean) dataInfos.get(0);
						bindStarInfo(yesInfo);
						handler.sendEmptyMessage(6);
						applyYesStocks(yesInfo.getStockInfos(), 55);
					}
				}
				
			}
		} else if(requestId == 511){
			// Null after onDestroy, so a late reply is ignored.
			if(todayRequesting != null){
				if(result instanceof List){
					todayRequesting.set(false);
					dataInfos = (List)result;
					if(dataInfos.size() > 0){
						todayInfo = (DayInfoBean) dataInfos.get(0);
						// dataInfos now holds the stock list, so applyTodayStocks receives the
						// stocks rather than the outer reply. If the reply is empty, it receives
						// that empty list and only sends message 2.
						dataInfos = todayInfo.getStockInfos();
						bindStarInfo(todayInfo);
						handler.sendEmptyMessage(7);
						if(dataInfos != null && !dataInfos.isEmpty()){
							todayCount = dataInfos.size();
							stockQuery = "SH:000001|";
							++todayCount;
							for(Object object:dataInfos){
								PriceInfo stockInfo = (PriceInfo) object;
								stockQuery += stockInfo.getMarket() + ":" + stockInfo.getCode() + "|";
							}
						}
					}
					// Called even when no stocks came back; applyTodayStocks then only sends
					// message 2.
					applyTodayStocks(dataInfos, 507);
				}
			}
		} else if(requestId == 512){
			LogUtil.log("OptionInfoBusiness","StockBusiness.DARKHORSE_DETAIL_YES");
			if(yesRequesting != null && pageType == 3){
				if(result instanceof List){
					yesRequesting.set(false);
					dataInfos = (List)result;
					if(dataInfos.size() > 0){
						beforeYesInfo = (DayInfoBean) dataInfos.get(0);
						bindStarInfo(beforeYesInfo);
						handler.sendEmptyMessage(8);
						yesCodes = "SH:000001|";
						dataInfos = beforeYesInfo.getStockInfos();
					}
					// Unlike the 510 branch this runs for an empty reply too, passing the empty
					// reply list, so message 2 is still sent.
					applyYesStocks(dataInfos , 55);
				}
				
			}
		} 
	}

	/**
	 * Removes the first entry and keeps it out of the list only if its code is 000001, copying its
	 * three percentages into the current page's DayInfoBean; any other entry is put back at index
	 * 0. For example, [000001, A, B] updates the summary and posts [A, B], while [A, B] is posted
	 * unchanged.
	 */
	public void applyYesStocks(List dataInfos, int requestId){
		try {
			if (dataInfos != null && !dataInfos.isEmpty()) {
				// 首项若是上证指数，取出作为大盘数据
				PriceInfo priceInfo = (PriceInfo) dataInfos.remove(0);
				if ("000001".equals(priceInfo.getCode())) {
					if (pageType == 2) {
						yesInfo.setSzUppercent(priceInfo.getSzUppercent());
						yesInfo.setTotaluppercent(priceInfo.getTotalUppercent());
						yesInfo.setMinusSz(priceInfo.getMinusSz());
					}else if(pageType == 3){
						beforeYesInfo.setSzUppercent(priceInfo.getSzUppercent());
						beforeYesInfo.setTotaluppercent(priceInfo.getTotalUppercent());
						beforeYesInfo.setMinusSz(priceInfo.getMinusSz());
					}
				} else {
					dataInfos.add(0, priceInfo);
				}
				// The handler keeps it as yesList or beforeYesList, by this page type, on the UI thread.
				handler.obtainMessage(1, pageType, 0, dataInfos).sendToTarget();
			}
			// Sent even for a null or empty list, so message 2 follows every call that does not
			// throw.
			handler.sendEmptyMessage(2);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Same lifting of a leading 000001 entry as applyYesStocks, but it acts only on page 1 and
	 * null-checks todayInfo. The list is posted as message 3 and message 2 always follows.
	 */
	public void applyTodayStocks(List dataInfos, int requestId){
		try {
			if (dataInfos != null && !dataInfos.isEmpty() && pageType == 1) {
				// 首项若是上证指数，取出作为大盘数据
				PriceInfo priceInfo = (PriceInfo) dataInfos.remove(0);
				if ("000001".equals(priceInfo.getCode())) {
					if (todayInfo != null) {
						todayInfo.setSzUppercent(priceInfo.getSzUppercent());
						todayInfo.setTotaluppercent(priceInfo.getTotalUppercent());
						todayInfo.setMinusSz(priceInfo.getMinusSz());
					}
				} else {
					dataInfos.add(0, priceInfo);
				}
				handler.obtainMessage(3, dataInfos).sendToTarget();
			}
			handler.sendEmptyMessage(2);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Empty strings become "0", so "" gives "0" and "3" stays "3". A null field stays null,
	 * because "".equals(null) is false.
	 */
	private void bindStarInfo(DayInfoBean info){
		buyStar = "".equals(info.getBuyStar()) ? "0" : info.getBuyStar();
		sellStar = "".equals(info.getSellStar()) ? "0" : info.getSellStar();
		position = "".equals(info.getPosition()) ? "0" : info.getPosition();
	}
	String buyStar;
	String sellStar;
	String position;
	
	private void putPriceType(Map params){
		if(userType == null || userType.isEmpty())
		userType = "2";
		params.put("price_type", userType);
	}
	
	@Override
	public void requestFail(Object result, int requestId) {
		// Failure ids match the ids used for success: 55, 510 and 512 free the yesterday guard, 507
		// and 511 free the today guard.
		refreshing = false;
		if(requestId == 55 || requestId == 510 || requestId == 512){
			yesRequesting.set(false);
		}else if(requestId == 507 || requestId == 511){
			if(todayRequesting != null){
				todayRequesting.set(false);
			}
		}
	}

	/**
	 * 重置成今日页面
	 */
	public void resetToToday() {
		forceRefresh = true;
		pageType = 1;
		stockQuery= null;
		try {
			showView($(R.id.today_view));
			hideView($(R.id.yes_view));
			hideView($(R.id.before_yes_view));
			setLoadingState(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set by requestRefresh and cleared on the first success or failure. While true it bypasses
	 * the load guards, adds refreshing=1 to requests, and makes setUserVisibleHint start rather
	 * than stop the parent animation.
	 */
	boolean refreshing = false;
	
	/**
	 * A second call while a refresh is running is ignored; otherwise the current page is cleared
	 * and reloaded.
	 */
	public void requestRefresh() {
		if(!refreshing){
			refreshing = true;
			setLoadingState(true);
		}
	}
	
	
	/**
	 * With isClear true, the page's totals go to 0, its guard is released and it always reloads.
	 * With isClear false it shows cached data when its DayInfoBean exists; otherwise it shows
	 * spinners and loads. The guard is released just before loadCurrentPage so the request is not
	 * skipped.
	 */
	public void setLoadingState(boolean isClear) {
		try {
			if (pageType == 1) {//今日
				attachScrollView(scrollViewToday);
				if (isClear) {
					resetTotals();
					todayRequesting.set(false);
					hideView(listView);
				}else{
					showView(listView);
					showView(dapanToday);
				}
				if (todayInfo != null && !isClear) {
					loadingToday.hiden();
					topLoadingToday.hiden();
					showView(listView);
					showView(dapanToday);//大盘区域
				}else {
					loadingToday.showLoading();
					topLoadingToday.showLoading();
					hideView(listView);
					todayRequesting.set(false);
					loadCurrentPage();
				}
			}else if (pageType == 2) {// 昨日
				attachScrollView(scrollViewYes);
				if (isClear) {
					resetTotals();
					yesCodes = null;
					yesRequesting.set(false);
					hideView(yesListView);
					hideView(quanWeiInfoYes);
				}else {
					showView(quanWeiInfoYes);
					showView(dapanYes);//大盘区域
					showView(yesListView);
				}
				if (yesInfo != null && !isClear) {
					loadingYes.hiden();
					topLoadingYes.hiden();
					showView(yesListView);
					showView(quanWeiInfoYes);
					showView(dapanYes);//大盘区域
				}else {
					loadingYes.showLoading();
					topLoadingYes.showLoading();
					hideView(quanWeiInfoYes);
					hideView(yesListView);
					yesRequesting.set(false);
					loadCurrentPage();
				}
			}else if (pageType == 3) {// 昨日之前
				attachScrollView(scrollViewBeforeYes);
				
				if (isClear) {
					resetTotals();
					beforeYesCodes = null;
					yesRequesting.set(false);
					hideView(yesListBefore);
					hideView(quanWeiInfoBeforeYes);
				}else {
					showView(quanWeiInfoBeforeYes);
					showView(dapanBeforeYes);//大盘区域
					showView(yesListBefore);
				}
				if (beforeYesInfo != null && !isClear) {
					loadingViewBeforeYes.hiden();
					topLoadingBeforeYes.hiden();
					showView(yesListBefore);
					showView(quanWeiInfoBeforeYes);
					showView(dapanBeforeYes);//大盘区域
				}else {
					loadingViewBeforeYes.showLoading();
					topLoadingBeforeYes.showLoading();
					hideView(quanWeiInfoBeforeYes);
					hideView(yesListBefore);
					yesRequesting.set(false);
					loadCurrentPage();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cases by value: "-1.2" becomes "-1.2%" in downColor; "0" or "0.0" gets "%" in normalColor;
	 * "--" is shown as is, keeping its colour; anything else, such as "2.5", becomes "+2.5%" in
	 * upColor. A null value throws inside the try, and the view is left unchanged.
	 */
	public void setPercentText(TextView tv, String value) {
		try {
			if (value.startsWith("-")) {
				tv.setText(value +"%");
				tv.setTextColor(downColor);
			} else {
				if ("0".equals(value) || "0.0".equals(value)) {
					tv.setText(value+"%");
					tv.setTextColor(normalColor);
				} else {
					if("--".equals(value)){
						tv.setText(value);
					}else{
						tv.setText("+" + value +"%");
						tv.setTextColor(upColor);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Only the current page's three totals are reset, each to "0%" in the normal colour.
	 */
	public void resetTotals() {
		try {

			if (pageType == 1) {
				setPercentText(totalToday, "0");
				setPercentText(szTotalToday, "0");
				setPercentText(cTotalToday, "0");
			}else if (pageType == 2) {
				setPercentText(totalYes, "0");
				setPercentText(szTotalYes, "0");
				setPercentText(cTotalYes, "0");
			}else if(pageType == 3){
				setPercentText(totalYesBefore, "0");
				setPercentText(szTotalYesBefore, "0");
				setPercentText(cTotalYesBefore, "0");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Renders the page's DayInfoBean: content as HTML, three percentages through setPercentText,
	 * and tab titles only when the checked title is non-null. The spinners are hidden even when no
	 * bean has arrived yet.
	 */
	public void bindContent() {
		try {
			if (pageType == 1) {// 今日数据
				attachScrollView(scrollViewToday);
				if (todayInfo != null) {
					quanWeiInfoToday.setText(Html.fromHtml(todayInfo
							.getContent()));
					showView(listView);
					showView(quanWeiInfoToday);
					showView(dapanToday);
					setPercentText(totalToday, todayInfo.getTotaluppercent());
					setPercentText(szTotalToday, todayInfo.getSzUppercent());
					setPercentText(cTotalToday, todayInfo.getMinusSz());
					if (todayInfo.getTodayTitle() != null) {
						tvYestoday.setText(todayInfo.getYesTitle());
						tvToday.setText(todayInfo.getTodayTitle());
						tvTodayBefore.setText(todayInfo.getBefore_yesTitle());
						
					}
				}
				if (loadingToday != null) {
					hideView(loadingToday);
					hideView(topLoadingToday);
				}
			} else if (pageType == 2) {// 昨日
				attachScrollView(scrollViewYes);
				if (yesInfo != null) {
					quanWeiInfoYes.setText(Html.fromHtml(yesInfo.getContent()));
					showView(quanWeiInfoYes);
					showView(dapanYes);
					showView(yesListView);
					
					setPercentText(totalYes, yesInfo.getTotaluppercent());
					setPercentText(szTotalYes, yesInfo.getSzUppercent());
					setPercentText(cTotalYes, yesInfo.getMinusSz());
					
					if (yesInfo.getYesTitle() != null) {
						tvYestodayYes.setText(yesInfo.getYesTitle());
						tvTodayYes.setText(yesInfo.getTodayTitle());
						tvYestodayBeforeYes1.setText(yesInfo.getBefore_yesTitle());
					}
				}
				if (loadingYes != null) {
					hideView(loadingYes);
					hideView(topLoadingYes);
				}
			} else if (pageType == 3) {// 昨日之前
				attachScrollView(scrollViewBeforeYes);
				if (beforeYesInfo != null) {
					quanWeiInfoBeforeYes.setText(Html.fromHtml(beforeYesInfo.getContent()));
					showView(quanWeiInfoBeforeYes);
					showView(dapanBeforeYes);
					showView(yesListBefore);
					
					setPercentText(totalYesBefore, beforeYesInfo.getTotaluppercent());
					setPercentText(szTotalYesBefore, beforeYesInfo.getSzUppercent());
					setPercentText(cTotalYesBefore, beforeYesInfo.getMinusSz());
					
					if (beforeYesInfo.getYesTitle() != null) {
						yesYesDate.setText(beforeYesInfo.getYesTitle());
						tvTodayYes1.setText(beforeYesInfo.getTodayTitle());
						tvYestodayBefore1.setText(beforeYesInfo.getBefore_yesTitle());
					}
				}
				if (loadingViewBeforeYes != null) {
					hideView(loadingViewBeforeYes);
					hideView(topLoadingBeforeYes);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {//当前页面显示
			if(refreshing){
				onParentUpdate();
			}else{
				onParentRefresh();
			}
			startTimer();
		} else {
			stopTimers();
		}
	}

	/**
	 * Has no data of its own; every call reads the list of the current pageType from the enclosing
	 * fragment.
	 */
	public class BaseMainAdapter extends TelbeMexAdapter  {
		final DrakHorseFragment fragment = DrakHorseFragment.this;
		@Override
		public int getCount() {
			int size = 0;
			// Also switches the fragment into ordered mode as a side effect, before any rows are
			// built.
			if(ProductHelper.isOrderedProduct(getProductId())){
				orderedMode = true;
			}
			if(pageType == 1){
				if(todayList != null) {
					size = todayList.size();
				}
			}else if(pageType == 2){
				if(yesList != null) {
					size = yesList.size();
				}
			}else if(pageType == 3){
				if(beforeYesList != null) {
					size = beforeYesList.size();
				}
			}else {
				size = -1;
			}
			return size;
		}

		@Override
		public View getView(final int position, final View oldView, ViewGroup arg2) {
			View view = oldView;
			try {
				PriceInfo bean;
				ViewHolder holder;
				if (oldView == null) {
					if(orderedMode){
						view = View.inflate(mContext, R.layout.item_listview_main_single_stock_login_ordered_layout_fordarkhorse, null);
					}else{
						view = View.inflate(mContext, R.layout.item_listview_main_single_stock_layout_fordarkhorse, null);
					}
					holder = new ViewHolder();
					holder.code = (TextView) view.findViewById(R.id.code);
					holder.name = (TextView) view.findViewById(R.id.name);
					holder.price = (TextView) view.findViewById(R.id.price);
					holder.uppercent = (TextView) view.findViewById(R.id.uppercent);
					holder.addOption = (ViewGroup) view.findViewById(R.id.add_option);
					holder.addOptionIcon = (ImageView) view.findViewById(R.id.add_option_iv);
					holder.divider = view.findViewById(R.id.div_view);
					holder.priceAdvice = (TextView) view.findViewById(R.id.price_advice_for_sell_or_buy);//买入建议或卖出建议
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}
				if(pageType == 1){
					bean = (PriceInfo)todayList.get(position);
					holder.code.setText(bean.getCode());
					holder.name.setText(bean.getName());
					holder.priceAdvice.setText(bean.getBuyPrice_dark());
					holder.price.setText(""+bean.getNow());
					
					if(position == todayList.size() - 1){
						hideView(holder.divider);
					}else{
						showView(holder.divider);
					}
				}else if(pageType == 2){
					bean = (PriceInfo)yesList.get(position);
					holder.priceAdvice.setText(bean.getSellPrice_dark());
					holder.price.setText(bean.getSell_state());
					holder.code.setText(bean.getCode());
					holder.name.setText(bean.getName());	
					
					if(position == yesList.size()-1){
						hideView(holder.divider);
					}else{
						showView(holder.divider);
					}
				}else if(pageType == 3){
					bean = (PriceInfo)beforeYesList.get(position);
					holder.priceAdvice.setText(bean.getSellPrice_dark());
					holder.price.setText(bean.getSell_state());
					holder.code.setText(bean.getCode());
					holder.name.setText(bean.getName());
					
					if(position == beforeYesList.size()-1){
						hideView(holder.divider);
					}else{
						showView(holder.divider);
					}
					
					
					
				}else {
					// With no page matched the bean is null, so the next line throws, the
					// exception is printed, and the row view is returned as it is.
					bean = null;
				}
				
				// Badge colours by value: "--" gives black text on the click background; "2.5"
				// gives "+2.5%" on upColor; "-0.8" gives "-0.8%" on downColorLight; "0" gives "0%"
				// on normalBgColor. A value that is not a number throws and leaves the rest of the
				// row unbound.
				String temp = bean.getUppercent_dark();
				int bgColor = getColorRes(R.color.listview_item_click_bg);
				holder.uppercent.setBackgroundColor(bgColor);
				
				if(temp.equals("--")){
					holder.uppercent.setText(temp);
					holder.uppercent.setTextColor(0xff000000);
				}else if (Double.parseDouble(temp) > 0) {
					holder.uppercent.setText("+" + temp + "%");
					bgColor = upColor;
					holder.uppercent.setBackgroundColor(bgColor);
					holder.uppercent.setTextColor(0xffffffff);
				} else if (Double.parseDouble(temp) < 0) {
					bgColor = downColorLight;
					holder.uppercent.setText(temp + "%");
					holder.uppercent.setBackgroundColor(bgColor);
					holder.uppercent.setTextColor(0xffffffff);
				}else {
					holder.uppercent.setText(temp + "%");
					bgColor = normalBgColor;
					holder.uppercent.setBackgroundColor(bgColor);
					holder.uppercent.setTextColor(0xffffffff);
				}
				
				// A new listener is set on every bind, so a reused row carries the position it now
				// shows.
				holder.addOption.setOnClickListener(new FavoriteClickListener(this,position));
				// Ordered users see the add or remove icon depending on whether the stock is
				// already an option stock; others have the button hidden entirely.
				if(orderedMode){
					holder.addOptionIcon.setBackgroundResource(iconAdd);
					if(StockOptionHelper.isOptionStock(bean.getCode(), bean.getMarket(), mContext)){
						holder.addOptionIcon.setBackgroundResource(iconRemove);						
					}	
				}else{
					holder.addOption.setVisibility(View.GONE);
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
	}

	public int iconRemove = R.drawable.ic_remove;
	
	/**
	 * Caches row views so getView looks them up only once per inflated row.
	 */
	public class ViewHolder {
		public TextView code;
		public TextView name;
		public TextView price;
		public TextView uppercent;
		public ViewGroup addOption;
		public ImageView addOptionIcon;
		public View divider;
		public TextView priceAdvice;
		public TextView extraText;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		try {
			if (id == R.id.tv_today_yes || id == R.id.tv_today_yes1) {//切换到今日页面
				pageType = 1;
				updateTodayRedVisibility();
				showView($(R.id.today_view));
				hideView($(R.id.yes_view));
				hideView($(R.id.before_yes_view));
				
				setLoadingState(false);
				
			}else if(id == R.id.tv_today_before_yes || id == R.id.tv_yestoday_before){
				pageType = 3;
				hideView($(R.id.yes_view));
				hideView($(R.id.today_view));
				showView($(R.id.before_yes_view));
				setLoadingState(false);
				
			}else if (id == R.id.tv_yestoday || id == R.id.tv_yestoday_yes1) {
				pageType = 2;
				updateTodayRedVisibility();
				showView($(R.id.yes_view));
				hideView($(R.id.right_circle_image_yes_darkhorse));
				hideView($(R.id.today_view));
				hideView($(R.id.before_yes_view));
				
				setLoadingState(false);
			}  else if (id == R.id.ll_quan_wei_info || id == R.id.ll_quan_wei_info_yes || id == R.id.ll_quan_wei_info_yes1) {
				//判断是否已购买
				if(getActivity() == null){
					return;
				}
				int productId = getProductId();
				if(ProductHelper.isOrderedProduct(productId) || pageType != 1){
					Intent intent = new Intent(mContext,
							ProductInfoItemActivity.class);
					InfoBean bean = new InfoBean();
					bean.setPid(String.valueOf(productId));
					intent.putExtra("bean", bean);
					if (pageType == 1) {
						if(todayInfo!=null){
							intent.putExtra("infoId", todayInfo.getDayinfoId());
						}
					} else if(yesInfo!=null && pageType == 2) {
						intent.putExtra("infoId", yesInfo.getDayinfoId());
					} else if(beforeYesInfo!=null && pageType == 3){
						intent.putExtra("infoId", beforeYesInfo.getDayinfoId());
					}
					startActivity(intent);
				}else{
					Intent intent = new Intent(getActivity(), PayDialog.class);
					intent.putExtra("pid", productId);
					startActivity(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			final int arg2, long arg3) {
		try {
			if(ProductHelper.isOrderedProduct(getProductId()) || pageType != 1){
				PriceInfo bean = null;
				if (pageType == 1) {
					bean = (PriceInfo) todayList.get(arg2);
				} else if(pageType == 2){
					bean = (PriceInfo) yesList.get(arg2);
				} else if(pageType == 3){
					bean = (PriceInfo) beforeYesList.get(arg2);
				}
				Intent intent = new Intent(getActivity(), NormalStockChartActivity.class);
				intent.putExtra("bean", bean);
				startActivity(intent);
			}else{
				Intent intent = new Intent(getActivity(), PayDialog.class);
				intent.putExtra("pid", getProductId());
				startActivity(intent);
			}
		} catch (Exception e) {
		}
	}

	public boolean isAutoRefresh(){
		return autoRefresh;
	}

	/**
	 * Does nothing here.
	 */
	public void updateAfterFavoriteChange() {
	}
	
	/**
	 * Does nothing here; replies are handled in requestSuccessInThread.
	 */
	protected void onRequestResult(Object result, int requestId) {
		
	}



	protected DrakHorseFragment getFragment() {
		return this;
	}

}
