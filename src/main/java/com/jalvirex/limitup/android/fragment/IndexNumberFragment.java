/*
 * Shows a list of index quotes that reloads every five seconds while the fragment is on screen,
 * and opens a detail screen for a tapped row. loadData sends request 52 through DataRequest, and
 * the answer arrives in requestSuccess or requestFail; requestSuccess swaps stockList and makes
 * IndexNumberAdapter redraw. The AtomicBoolean requesting is shared by the UI thread and the Timer
 * thread that runs IndexNumberRefreshTask, so loadData starts no new load until the previous one
 * answers or a caller resets the flag. Lifecycle and visibility callbacks call startTimer or
 * stopTimer, and both of these also reset that flag.
 */
package com.jalvirex.limitup.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirex.limitup.android.RefreshableFragment;
import com.jalvirex.limitup.android.bean.PriceInfo;
import com.jalvirex.limitup.android.widget.CircleLoadingView;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.adapter.TelbeMexAdapter;
import com.telbemex.framework.common.LogUtil;
import com.talvivex.stockview.NormalStockIndexActivity;

import app.dayinfo.DataRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class IndexNumberFragment extends RefreshableFragment implements AdapterView.OnItemClickListener {
	private CircleLoadingView loadingView;
	protected int upColor;
	protected int downColor;
	protected int normalColor;
	private int normalBgColor;
	private Timer timer;
	private TimerTask timerTask;

	List stockList;
	IndexNumberAdapter adapter;
	ListView listView;
	
	/**
	 * True while a load is in flight; stopTimer also sets it so that timer ticks or calls arriving
	 * while stopped do nothing.
	 */
	AtomicBoolean requesting = new AtomicBoolean(false);
	
	@Override
	protected View initContentView(LayoutInflater inflater) {
		requesting.set(false);
		return inflater.inflate(R.layout.fragment_index_number_layout, null);
	}

	@Override
	protected void initViewById(View view) {
		listView = (ListView) $(R.id.lv);
		adapter = new IndexNumberAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		loadingView = (CircleLoadingView) $(R.id.loading_view);
		
		upColor = getColorRes(R.color.stock_up_color);
		downColor = getColorRes(R.color.stock_down_color_s);
		normalBgColor = getColorRes(R.color.stock_normal_color_bg);
		normalColor = getColorRes(R.color.stock_normal_color);
	}

	@Override
	protected void initListener() {
		
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		// Loads at once only when the fragment is visible to the user; otherwise the first load
		// waits for the timer.
		finishRefresh();
		if (getUserVisibleHint()) {
			requesting.set(false);
			loadData();
		}
	}
	
	@Override
	public void requestSuccess(Object result, int requestCode) {
		finishRefresh();
		requesting.set(false);
		
		loadingView.hiden();
		// Only a List answer to request 52 replaces the rows; any other answer just clears the
		// flag and hides the loading view.
		if (requestCode == 52 && result != null && result instanceof List) {
			stockList = (List) result;
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void requestFail(Object resultBack, int requestCode) {
		requesting.set(false);
		finishRefresh();
		// The old rows stay in stockList and the flag is cleared, so the next tick tries again.
		loadingView.showLoadingError();
	}

	// 上一次请求未完成时不发起新的请求
	public final void loadData() {
		// The atomic check-and-set lets the timer thread and the UI thread race here with only one
		// of them sending the request.
		if (requesting.compareAndSet(false, true)){
			LogUtil.log("IndexNumberFragment", "上一次请求完成，执行本次请求！");
			Map<String, String> params = new HashMap<String, String>();
			new DataRequest(52, IndexNumberFragment.this, params).startRequest();
		}
	}
	
	@Override
	public void refresh(){
		super.refresh();
		// Clearing the flag forces a new request even if one is still in flight.
		requesting.set(false);
		loadData();
	}

	@Override
	public void onStop() {
		super.onStop();
		stopTimer();
	}

	@Override
	public void onResume() {
		super.onResume();
		startTimer();
	}
	
	private void stopTimer(){
		if (timer != null){
			timer.cancel();
			timerTask.cancel();
		}
		timerTask = null;
		timer = null;
		// Leaving the flag true blocks loadData until startTimer clears it again.
		if (requesting != null)
			requesting.set(true);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LogUtil.log("onHiddenChanged", getClass().getSimpleName() + (hidden ? "隐藏" : "显示"));
		if (hidden){
			stopTimer();
		}else{
			startTimer();
		}}
	
	private void startTimer() {
		if (requesting != null)
			requesting.set(false);
		
		// Any running timer is cancelled first so only one timer ticks at a time.
		if (timer != null){
			timer.cancel();
			timerTask.cancel();
		}
		timerTask = null;
		timer = null;
		
		// A cancelled Timer cannot schedule again, so a fresh one is made each time.
		timer = new Timer();
		timerTask = new IndexNumberRefreshTask(this);
		// First tick after 1 ms, then every 5000 ms.
		timer.schedule(timerTask, 1, 5*1000);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()){
			startTimer();
		}else{
			stopTimer();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// A tap before data arrives (stockList null) or a row that is not a PriceInfo only gets
		// logged.
		try {
			PriceInfo d = (PriceInfo) stockList.get(position);
			Intent intent = new Intent(getActivity(), NormalStockIndexActivity.class);
			intent.putExtra("code", d.getCode());
			intent.putExtra("market", d.getMarket());
			intent.putExtra("name", d.getName());
			startActivity(intent);
		} catch (Exception e) {
			LogUtil.log("onItemClick", e.getLocalizedMessage());
		}
	}
	
	class IndexNumberAdapter extends TelbeMexAdapter {

		@Override
		public int getCount() {
			return stockList == null ? 0 :stockList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IndexNumberViewHolder holder;
			if (convertView == null){
				convertView = View.inflate(mContext, R.layout.item_listview_main_single_stock_layout, null);
				holder = new IndexNumberViewHolder();
				holder.codeView = (TextView) convertView.findViewById(R.id.code);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.priceView = (TextView) convertView.findViewById(R.id.price);
				holder.upPercentView = (TextView) convertView.findViewById(R.id.uppercent);
				holder.divider = convertView.findViewById(R.id.div_view);
				convertView.setTag(holder);
			}else{
				holder = (IndexNumberViewHolder)convertView.getTag();
			}
			
			PriceInfo info = (PriceInfo) stockList.get(position);
			holder.codeView.setText(info.getCode());
			holder.nameView.setText(info.getName());
			holder.priceView.setText(info.getNow() + "");
			double upPercent = info.getUppercent();
			// For example 1.5 shows "+1.5%" on upColor, -0.8 shows "-0.8%" on downColor, and 0
			// shows "0.0%" on normalBgColor.
			if (upPercent > 0){
				holder.upPercentView.setText("+"+upPercent + "%");
				holder.upPercentView.setBackgroundColor(upColor);
			}else if (upPercent < 0){
				holder.upPercentView.setText(upPercent + "%");
				holder.upPercentView.setBackgroundColor(downColor);
			}else{
				holder.upPercentView.setText(upPercent + "%");
				holder.upPercentView.setBackgroundColor(normalBgColor);
			}

			// The last row has no divider: with 5 rows, position 4 hides it.
			if (position == stockList.size() - 1){
				hideView(holder.divider);
			}else{
				showView(holder.divider);
			}
			return convertView;
		}
	}
		
		class IndexNumberViewHolder{
		    TextView codeView;
		    TextView nameView;
		    TextView priceView;
		    TextView upPercentView;
		    public View divider;
		}
}
