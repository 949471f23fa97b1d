/*
 * Shows the signed-in user's watch-list with live prices. loadStockCodes takes the saved
 * market:code list from StockOptionHelper or fetches it under task 20; refreshPrices then requests
 * prices under task 51, and requestSuccess fills stockList, which StockListAdapter draws. While
 * the fragment is resumed, shown and user-visible, a Timer runs RefreshTimerTask2 every 3 seconds
 * to call refreshPrices, and the AtomicBoolean requesting lets only one price request be in
 * flight. The last price list is cached in MyApplication on stop and reused by initData so rows
 * appear before the first reply.
 */
package com.jalvirex.limitup.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.dayinfo.DataRequest;
import app.dayinfo.PriceListRequest;
import app.stock.StockOptionHelper;

import com.jalvirex.limitup.android.RefreshableFragment;
import com.jalvirex.limitup.android.MyOptionStockEditActivity;
import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.PriceInfo;
import com.jalvirex.limitup.android.widget.CircleLoadingView;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.adapter.TelbeMexAdapter;
import com.telbemex.framework.common.LogUtil;
import com.talvivex.stockview.NormalStockChartActivity;
import com.talvivex.stockview.NormalStockIndexActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 我的股票Fragment
 * 
 */
public class MyOptionFragment extends RefreshableFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * upColor and downColor back the change-percent cell of rising and falling rows.
	 */
	protected int upColor;
	protected int downColor;
	protected int normalColor;
	/** 当前价格view */
	private TextView nowPriceView;
	private TextView changePercentView;
	private View addOptionIcon;
	ListView listView;
	StockListAdapter adapter;

	int lastIndex;
	int lastCount;
	/**
	 * Pipe-separated market:code list such as "sh:600000|sz:000001|"; empty or null makes
	 * refreshPrices show the add layout instead of requesting.
	 */
	private String stockListCodes;
	/**
	 * Raw list of PriceInfo shared by the adapter, item clicks, the editor intent and the cache;
	 * each price reply replaces its contents wholesale.
	 */
	ArrayList stockList = new ArrayList();
	private Timer refreshTimer;
	private TimerTask refreshTask;
	/** 是否正在请求，作为一个是否更新的开关量 */
	AtomicBoolean requesting = new AtomicBoolean(false);
	
	boolean autoRefresh=true;
	/**自选股为空，显示的那个添加自选股布局*/
	View addOptionLayout;
	/**刷新动画*/
	public CircleLoadingView loadingView;
	private int normalBgColor;

	
	@Override
	protected View initContentView(LayoutInflater inflater) {
		// Clears the in-flight flag so the first refreshPrices after inflating can send a request.
		requesting.set(false);
		return inflater.inflate(R.layout.fragment_myoptions_layout, null);
	}

	@Override
	protected void initViewById(View contentView) {
		listView = (ListView) $(R.id.lv);
		changePercentView = (TextView) $(R.id.tv_zdf);
		nowPriceView = (TextView) $(R.id.tv_now_price);
		addOptionIcon = $(R.id.iv_add_option);
		addOptionLayout=$(R.id.ll_iv_add_option);
		loadingView = (CircleLoadingView) $(R.id.loading_view);
		adapter = new StockListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		changePercentView.setOnClickListener(this);
		nowPriceView.setOnClickListener(this);

		upColor = getColorRes(R.color.stock_up_color);
		downColor = getColorRes(R.color.stock_down_color_s);
		normalBgColor=getColorRes(R.color.stock_normal_color_bg);
		normalColor = getColorRes(R.color.stock_normal_color);

	}
	
	
	@Override
	protected void initListener() {
		addOptionIcon.setOnClickListener(new AddOptionClickListener(this));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initData(Bundle savedInstanceState) {
		// Only the page visible to the user loads: cached prices, if any, fill the list and hide
		// the spinner before the saved codes trigger a fresh request.
		if(getUserVisibleHint()){
			List<PriceInfo> pinfo=(List<PriceInfo>)MyApplication.getCache("optionStockPrice");
			if(pinfo!=null){
				stockList.clear();
				stockList.addAll(pinfo);
				adapter.notifyDataSetChanged();
				loadingView.hiden();
			}
			loadStockCodes(false);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void requestSuccess(Object bean, int taskCode) {
		// These run for every task code, so pull-to-refresh and the in-flight flag are released
		// before the reply is examined.
		finishRefresh();
		requesting.set(false);
		loadingView.hiden();
		// Task 51 is the price reply from refreshPrices; a null bean keeps the current rows.
		if (taskCode == 51) {
			if (bean != null) {
				stockList.clear();
				stockList.addAll((List<PriceInfo>) bean);
				adapter.notifyDataSetChanged();
				if(stockList.isEmpty()){
					setAddOptionLayoutVisibility(View.VISIBLE);
				}else{
					setAddOptionLayoutVisibility(View.GONE);
				}
			}
		} else if (taskCode == 20) {
			if (bean != null) {
				stockListCodes = "";
				List<PriceInfo> stockList = (List<PriceInfo>) bean;
				for (PriceInfo p : stockList) {
					stockListCodes += p.getMarket() + ":" + p.getCode() + "|";
				}
				if(!("".equals(stockListCodes))){
					StockOptionHelper.saveOptionStockList(stockListCodes,MyApplication.getCurrentUser(),mContext);
					loadingView.showLoading();
					refreshPrices();
					setAddOptionLayoutVisibility(View.GONE);
				}else{
					setAddOptionLayoutVisibility(View.VISIBLE);
				}
			}
		}else{
			// Any other task code puts the spinner in its error state.
			loadingView.showLoadingError();
		}
	}

	@Override
	public void requestFail(Object bean, int taskCode) {
		// Releasing the flag lets the next timer tick retry the price request.
		requesting.set(false);
		finishRefresh();
	}

	private void loadStockCodes(boolean forcefresh) {
		String stockCodes=StockOptionHelper.loadOptionStockList(MyApplication.getCurrentUser(),mContext);
		// Saved codes are used unless forced; an empty or missing list, or a forced refresh, falls
		// back to the server, which happens only for a signed-in user.
		if ((!"".equals(stockCodes)) && (stockCodes != null)&&!forcefresh) {// 第一次直接取缓存里面的，每次滑动的时候，更新一次股票代码
			stockListCodes = stockCodes;
			LogUtil.log("MyOptionFragment", stockCodes);
			refreshPrices();
		} else {// 获取股票代码列表
			if(MyApplication.getCurrentUser()!=null){
				PriceListRequest request = new PriceListRequest(
						20, this, null);
				request.startRequestByCode(1);
			}
		}
	}

	final void refreshPrices() {// 刷新
		// With no codes there is nothing to price, so the spinner is hidden and the add-option
		// layout shown.
		if ("".equals(stockListCodes) || stockListCodes == null) {
			if(loadingView!=null){
				loadingView.asynHidden();
				setAddOptionLayoutVisibility(View.VISIBLE);
			}
			return;
		}
		//获取数据之前，将添加自选股的布局隐藏！
		setAddOptionLayoutVisibility(View.GONE);
		// compareAndSet both checks and claims the flag, so a tick during a pending request or
		// after stopRefresh returns at once; requestSuccess or requestFail clears it.
		if (!requesting.compareAndSet(false, true)) {
			return;
		} else {// 只有前一次请求完成之后，才回去执行下一次定时请求！
			LogUtil.log("MyOptionFragment", "上一次请求完成，执行本次请求！");
			Map<String, String> params = new HashMap<String, String>();
			params.put("stock_list", stockListCodes);
			DataRequest request = new DataRequest(51,
					this, params);
			request.startRequestByCode(1);
		}
	}

	/** 控制布局的可见与否！ */
	public void setAddOptionLayoutVisibility(final int visible) {
		// Timer ticks reach this off the main thread, so the change is posted to the UI thread;
		// when detached nothing happens.
		Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(new VisibilityRunnable(this,visible));
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// A copy is cached so later changes to stockList do not alter what initData restores.
		MyApplication.putCache("optionStockPrice", new ArrayList(stockList));
		stopRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		startRefresh();
	}
	
	
	private void stopRefresh(){
		if (refreshTimer != null) {
			refreshTimer.purge();
			refreshTimer.cancel();
			refreshTask.cancel();
		}
		refreshTask = null;
		refreshTimer = null;
		if(requesting!=null){
			// Setting the flag blocks refreshPrices until startRefresh, refresh or a request reply
			// clears it.
			requesting.set(true);
		}
	}
	
	private void startRefresh(){
		requesting.set(false);
		// Any previous timer is cancelled first so repeated resume and visibility callbacks leave
		// a single timer; the first tick comes after 100 ms, then one every 3000 ms.
		if (refreshTimer != null) {
			refreshTimer.purge();
			refreshTimer.cancel();
			refreshTask.cancel();
		}
		refreshTask = null;
		refreshTimer = null;
		refreshTimer = new Timer();
		refreshTask = new RefreshTimerTask2(this);
		refreshTimer.schedule(refreshTask, 100, 3000);
	}
	
	@Override
	public void refresh() {
		super.refresh();
		// Pull-to-refresh clears the flag and forces the code list to be fetched from the server
		// rather than read from storage.
		requesting.set(false);
		loadStockCodes(true);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LogUtil.log("onHiddenChanged", this.getClass().getSimpleName()
				+ (hidden ? "隐藏" : "显示"));
		// Hiding stops the timer and showing restarts it, matching onStop and onResume.
		if (hidden) {
			stopRefresh();
		}else{
			startRefresh();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		LogUtil.log("initContentView", this.getClass().getSimpleName() + "+++"+getUserVisibleHint());
		// This may run before the view exists; startRefresh only builds the timer, and the task
		// checks isVisible before any request.
		if (getUserVisibleHint()) {
		
			startRefresh();
		} else {// 停止更新
			stopRefresh();
		}
	}

	/**
	 * Row views kept as the convertView tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView nameView;// 名称
		TextView codeView;// 代码
		TextView priceView;// 当前价格
		TextView upPercentView;// 涨跌幅
		View dividerView;
	}

	class StockListAdapter extends TelbeMexAdapter {
		@Override
		public int getCount() {
			return stockList == null ? 0 : stockList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.item_listview_main_single_stock_layout, null);
				holder = new ViewHolder();
				holder.codeView = (TextView) convertView
						.findViewById(R.id.code);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.name);
				holder.priceView = (TextView) convertView
						.findViewById(R.id.price);
				holder.upPercentView = (TextView) convertView
						.findViewById(R.id.uppercent);
				holder.dividerView = convertView.findViewById(R.id.div_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PriceInfo info = (PriceInfo) stockList.get(position);
			holder.codeView.setText(info.getCode());
			holder.nameView.setText(info.getName());
			holder.priceView.setText(info.getNow() + "");
			// The sign picks text and colour: 1.5 shows "+1.5%" on upColor, -2.0 shows "-2.0%" on
			// downColor, and 0 shows "0.0%" on normalBgColor.
			double uppercent = info.getUppercent();
			if (uppercent > 0) {
				holder.upPercentView.setText("+" + uppercent + "%");
				holder.upPercentView.setBackgroundColor(upColor);
			} else if (uppercent < 0) {
				holder.upPercentView.setText(uppercent + "%");
				holder.upPercentView.setBackgroundColor(downColor);
			} else {
				holder.upPercentView.setText(uppercent + "%");
				holder.upPercentView.setBackgroundColor(normalBgColor);
			}

			// The divider is hidden only under the last row.
			if (position == stockList.size() - 1) {
				hideView(holder.dividerView);
			} else {
				showView(holder.dividerView);
			}
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A failure reading the row or starting the screen is logged rather than thrown.
		try {
			PriceInfo info = (PriceInfo) stockList.get(position);
			Intent intent = null;
			// Types "15" and "7" open the index screen and every other type the stock chart; the
			// whole PriceInfo also travels as the bean extra.
			if("15".equals(info.getType())||"7".equals(info.getType())){
				intent = new Intent(getActivity(), NormalStockIndexActivity.class);// 指数分时
			}else{
				intent = new Intent(getActivity(), NormalStockChartActivity.class);
			}
			intent.putExtra("name", info.getName());
			intent.putExtra("code", info.getCode());
			intent.putExtra("market", info.getMarket());

			intent.putExtra("type", info.getType());
			intent.putExtra("bean", info);
			startActivity(intent);
		} catch (Exception e) {
			LogUtil.log("onItemClick", e.getLocalizedMessage());
		}
	}

	/**
	 * 进入编辑自选股界面
	 */
	@Override
	public void onEditClick(Context mContext) {
		// startActivityForResult needs the fragment attached, hence the isAdded guard.
		if (isAdded()) {
			Intent intent = new Intent(mContext, MyOptionStockEditActivity.class);
			// The whole current list goes to the editor, and its result returns through
			// handleActivityResult.
			intent.putExtra("list", stockList);
			startActivityForResult(intent, 100);
		}
	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// Only a reported reorder reloads codes from storage and reprices; other results
			// change nothing.
			if (data.getBooleanExtra("sort", false)) {// 重新排序了
				reloadOptions();
				refreshPrices();
			}
		}
	}

	/** 重新获取自选股 */
	private void reloadOptions() {
		// Rows are cleared and the spinner shown so the old order is not displayed while new
		// prices load.
		stockListCodes=StockOptionHelper.loadOptionStockList(MyApplication.getCurrentUser(),mContext);
		if (stockList != null) {
			stockList.clear();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (loadingView != null) {
			loadingView.showLoading();
		}
	}

	public void refreshOptions(int type) {
		try {

			if (loadingView != null) {
				loadingView.showLoading();
			}
			if (addOptionLayout != null) {
				addOptionLayout.setVisibility(View.GONE);
			}
			// Type 1 wipes the saved codes and forces a server fetch; type 0 reloads the saved
			// codes and sends no price request here, relying on the timer task for new prices.
			if (type == 1) {// 增加了自选股
				StockOptionHelper.saveOptionStockList("", MyApplication.getCurrentUser(),mContext);
				reloadOptions();
				// 重新获取自选股代码
				loadStockCodes(true);
			} else if (type == 0) {// 减少了自选股
				reloadOptions();// 重新获取数据
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			LogUtil.log("onClick", "onClick");

		}
	}
}
