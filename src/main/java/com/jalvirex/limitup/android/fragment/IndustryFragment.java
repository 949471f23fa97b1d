/*
 * Shows a list of hot industry stocks that reloads every five seconds while on screen, and opens
 * an industry list screen for a tapped row. Loading takes two steps: request 54 returns PriceInfo
 * items whose industry codes are joined and cached under "insduatryStockList", then request 53
 * sends those codes as bk_list and returns the rows. initData picks the first step when the cache
 * is empty and otherwise goes straight to loadData; requestSuccess chains step one into step two.
 * As in the index list, the AtomicBoolean requesting, reset by the timer callbacks, keeps loadData
 * from sending a second 53 request while one is running.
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
import com.jalvirex.limitup.android.MarketIndustryListActivity;
import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.PriceInfo;
import com.jalvirex.limitup.android.widget.CircleLoadingView;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.adapter.TelbeMexAdapter;
import com.telbemex.framework.common.LogUtil;
import com.telbemex.framework.common.EmptyUtils;

import app.dayinfo.DataRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class IndustryFragment extends RefreshableFragment implements AdapterView.OnItemClickListener {
	public CircleLoadingView loadingView;
	protected int upColor;
	protected int downColor;
	protected int normalColor;
	private int normalBgColor;
	private Timer timer;
	private TimerTask timerTask;

	List stockList;
	IndustryAdapter adapter;
	ListView listView;
	
	AtomicBoolean requesting = new AtomicBoolean(false);
	/**
	 * Stays true until the first request 53 succeeds; while true, a failure hides the loading
	 * view.
	 */
	boolean firstLoad=true;
	/**
	 * Codes joined with "|", such as "A|B|" for two items; null or empty until the cache or
	 * request 54 fills it.
	 */
	String industryCodes;
	
	@Override
	protected View initContentView(LayoutInflater inflater) {
		requesting.set(false);
		return inflater.inflate(R.layout.fragment_industry_layout, null);
	}

	@Override
	protected void initViewById(View view) {
		listView = (ListView) $(R.id.lv);
		adapter = new IndustryAdapter();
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
		// 缓存中没有行业编码时，先请求行业列表
		String cachedCodes = (String) MyApplication.getCache("insduatryStockList");
		// With nothing cached, the codes are fetched first and requestSuccess then calls loadData.
		if (!EmptyUtils.isNotEmpty(cachedCodes)){
			new DataRequest(54, IndustryFragment.this, new HashMap<String, String>()).startRequest();
		}else{
			requesting.set(false);
			LogUtil.log("MyOptionFragment", "cms热门行业来自缓存..");
			industryCodes = cachedCodes;
			loadData();
		}
	}
	
	@Override
	public void requestSuccess(Object result, int requestCode) {
		finishRefresh();
		requesting.set(false);
		
		loadingView.hiden();
		// The loading view is already hidden just above, so firstLoad here only records that data
		// arrived once.
		if (requestCode == 53){
			if (firstLoad){
				firstLoad = false;
				loadingView.hiden();
			}
			if (result != null) {
				stockList = (List) result;
				adapter.notifyDataSetChanged();
			}
		}else if (requestCode == 54 && result != null){
			List<PriceInfo> listIndu = (List<PriceInfo>) result;
			// Each code is followed by "|", so codes A and B give "A|B|" with a trailing
			// separator.
			industryCodes = "";
			for (PriceInfo d : listIndu){
				industryCodes += d.getIndustryCode() + "|";
			}
			// An empty code list is neither cached nor used to load, so the rows stay as they
			// were.
			if (!industryCodes.equals("")){
				MyApplication.putCache("insduatryStockList", industryCodes);
				loadData();
			}
		}
	}
	
	@Override
	public void requestFail(Object resultBack, int requestCode) {
		requesting.set(false);
		finishRefresh();
		// Later failures leave the loading view as it is, and the old rows stay shown.
		if (firstLoad){
			loadingView.hiden();
		}
	}
	
	@Override
	public void refresh(){
		super.refresh();
		requesting.set(false);
		// Going through initData re-reads the cache, so new codes are fetched when the cache has
		// been emptied.
		initData(null);
	}

	public final void loadData() {
		// Check and set are two separate steps here, unlike the single compareAndSet in the index
		// list.
		if (!requesting.get()) {
			if (EmptyUtils.isNotEmpty(industryCodes) ){
				LogUtil.log("IndustryFragment", "上一次请求完成，执行本次请求！");
				requesting.set(true);
				Map<String, String> params = new HashMap<String, String>();
				params.put("bk_list", industryCodes);
				new DataRequest(53, IndustryFragment.this, params).startRequest();
			}else{
				// This path does not set requesting, so each call made while the codes are missing
				// sends another request 54.
				new DataRequest(54, IndustryFragment.this, new HashMap<String, String>()).startRequest();
			}
		}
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
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LogUtil.log("onHiddenChanged", getClass().getSimpleName() + (hidden ? "隐藏" : "显示"));
		if (hidden){
			stopTimer();
		}else{
			startTimer();
		}}
		
	private void stopTimer(){
		if (timer != null){
			timer.cancel();
			timerTask.cancel();
		}
		timerTask = null;
		timer = null;
		if (requesting != null)
			requesting.set(true);
	}
	
	private void startTimer() {
		// Clearing the flag lets the first tick, 1 ms after scheduling, send a request.
		if (requesting != null)
			requesting.set(false);
		
		if (timer != null){
			timer.cancel();
			timerTask.cancel();
		}
		timerTask = null;
		timer = null;
		
		// A fresh Timer is needed because a cancelled one cannot schedule again; it then ticks
		// every 5000 ms.
		timer = new Timer();
		timerTask = new IndustryRefreshTask(this);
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
		try {
			// A tap before data arrives (stockList null) only gets logged.
			PriceInfo d = (PriceInfo) stockList.get(position);
			Intent intent = new Intent(getActivity(), MarketIndustryListActivity.class);
			intent.putExtra("name", d.getIndustryName());
			intent.putExtra("code", d.getIndustryCode());
			startActivity(intent);
		} catch (Exception e) {
			LogUtil.log("onItemClick", e.getLocalizedMessage());
		}
	}
	class IndustryAdapter extends TelbeMexAdapter{
		
		int normalColor;
		
		public IndustryAdapter() {
			// Shadows the fragment's normalColor with its own copy of the same resource.
			normalColor = getColorRes(R.color.stock_normal_color);
		}
		@Override
		public int getCount() {
			return stockList == null ? 0 :stockList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IndustryViewHolder holder;
			if (convertView == null){
				convertView = View.inflate(mContext, R.layout.item_listview_industry_stock_layout, null);
				holder = new IndustryViewHolder();
				holder.codeView = (TextView) convertView.findViewById(R.id.code);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.industryNameView = (TextView) convertView.findViewById(R.id.indu_name);
				holder.upPercentView = (TextView) convertView.findViewById(R.id.uppercent);
				holder.divider = convertView.findViewById(R.id.div_view);
				convertView.setTag(holder);
			}else{
				holder = (IndustryViewHolder)convertView.getTag();
			}
			
			PriceInfo info = (PriceInfo) stockList.get(position);
			holder.codeView.setText(info.getCode());
			holder.nameView.setText(info.getName());
			holder.industryNameView.setText(info.getIndustryName());
			double upPercent = info.getUppercent();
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

			// The last row hides its divider and every other row shows it, because recycled rows
			// keep whatever state they had last.
			if (position == stockList.size() - 1){
				hideView(holder.divider);
			}else{
				showView(holder.divider);
			}
			return convertView;
		}
	}
		
		class IndustryViewHolder{
		    TextView codeView;
		    TextView nameView;
		    TextView industryNameView;
		    TextView upPercentView;
		    public View divider;
		}
}
