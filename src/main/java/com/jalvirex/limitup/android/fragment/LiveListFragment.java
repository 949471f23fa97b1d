/*
 * Shows a pull-to-refresh list of live news items (LiveBean) and keeps it current. Data starts
 * from a JSON cache and then comes from InfoRequest calls tagged 90 (first page), 91 (newest
 * items) or 92 (older items), which come back through requestSuccess or requestFail. Results are
 * merged into liveList, which the adapter, LiveListHandler, LiveScrollListener and
 * TrimListRunnable all read. UI updates are sent as numbered messages to LiveListHandler. While
 * the fragment is visible, a Timer runs RefreshTimerTask every 30 seconds; hiding or stopping the
 * fragment cancels it and trims the list to 10 entries.
 */
package com.jalvirex.limitup.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvirex.limitup.android.LiveItemActivity;
import com.jalvirex.limitup.android.bean.LiveBean;
import com.jalvirex.limitup.android.widget.CircleLoadingView;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.adapter.TelbeMexAdapter;
import com.telbemex.framework.common.CacheUtils;
import com.telbemex.framework.common.EmptyUtils;
import com.telbemex.framework.common.LogUtil;
import com.telbemex.framework.module.ui.TelbeMexListView;
import com.telbemex.framework.module.ui.XListView;

import app.dayinfo.InfoRequest;
import app.fragment.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LiveListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener{
	TelbeMexListView listView ;
	LiveAdapter adapter ;
	/**
	 * Shared list of LiveBean entries with the newest first; the helper classes in this package
	 * read it through the owner reference. It can be null until initData, requestSuccess or
	 * onRefresh creates it.
	 */
	List liveList ;
	TextView titleView ;
	/**
	 * Message codes: 0 redraws the list, 1 ends load-more, 2 hides blue_view, 3 puts a date in the
	 * title and 4 ends pull-to-refresh.
	 */
	Handler handler = new LiveListHandler(this);
	private CircleLoadingView loadingView;
	@Override
	protected View initContentView(LayoutInflater inflater) {
		return View.inflate(mContext, R.layout.activity_live_layout, null);
	}

	@Override
	protected void initViewById(View root) {
		loadingView = (CircleLoadingView) $(R.id.loading_view);
		listView = (TelbeMexListView) $(R.id.lv);
		adapter = new LiveAdapter() ;
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true) ;
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		titleView = (TextView)$(R.id.title);
		titleView.setText("直播");
	}


	@Override
	public void requestSuccess(Object obj,int queryType) {
		try {
			if(liveList==null){
				liveList = new ArrayList() ;
			}
			if (queryType==90||queryType==92) {
				// Tags 90 and 92 both hide the loading view and end load-more, even when obj is
				// null or not a List.
				loadingView.asynHidden();
				handler.sendEmptyMessage(1) ;
				if (obj != null) {
					if (obj instanceof List) {
						if(queryType==90){
							liveList.clear() ;
							List liveList = (List)obj ;
							this.liveList.addAll(liveList) ;
							// The title is set from the first entry's date; if the first page is
							// empty, message 2 hides blue_view instead.
							if(!this.liveList.isEmpty()){
								Message message = Message.obtain() ;
								message.obj = ((LiveBean)this.liveList.get(0)).getDate() ;
								message.what = 3 ;
								handler.sendMessage(message) ;
							}else{
								handler.sendEmptyMessage(2) ;
							}
							handler.sendEmptyMessage(0) ;
						}else{
							for(LiveBean liveBean:(List<LiveBean>)obj){//先检查是否存在。不存在则往尾部插入
								// contains depends on LiveBean equality, so entries that are
								// already listed are not added a second time when pages overlap.
								if(!this.liveList.contains(liveBean)){
									this.liveList.add(liveBean) ;
								}
							}
							handler.sendEmptyMessage(0) ;
						}
					}
				}
			}else if(queryType==91){
				handler.sendEmptyMessage(4) ;
				//这里刷新一定是最新的几条数据，然后最后要跟现有记录取一个差集
				//将不属于现有集合的部分插入
				if(obj!=null){
					if(obj instanceof List){
						List<LiveBean> tmpList = (List<LiveBean>)obj ;
						if(liveList!=null&&!liveList.isEmpty()){
							// Walking tmpList backwards while inserting at index 0 keeps the
							// server's order. For example, with the list [C,D] and tmpList
							// [A,B,C], C is skipped, B gives [B,C,D] and A gives [A,B,C,D].
							for(int i=tmpList.size()-1;i>=0;i--){
								LiveBean liveBean = tmpList.get(i) ;
								if(!liveList.contains(liveBean)){//没有存在的则往头部插入
									liveList.add(0,liveBean);
								}
							}
						}else{
							//库中无记录，直接插入
							liveList = new ArrayList<LiveBean>() ;
							liveList.addAll(tmpList) ;
						}
						handler.sendEmptyMessage(0) ;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestFail(Object obj,int queryType) {
		listView.stopLoadMore();
		listView.stopRefresh();
		loadingView.hiden();
	}
	@Override
	public void initData(Bundle arg0) {
		// Reads the JSON that saveLiveCache stored, so cached items appear before the network
		// answers; the parsed result replaces the list created above.
		String livecache = CacheUtils.load("live", "live", mContext) ;
		if(liveList==null){
			liveList = new ArrayList() ;
		}
		liveList = (List)JSON.parseArray(livecache, LiveBean.class);
		if(EmptyUtils.isNotEmpty(liveList)&&adapter!=null){
			adapter.notifyDataSetChanged() ;
			loadingView.hiden();
		}
		// The first-page request always runs, whether or not the cache had items.
		requestData(buildParams(1,90),90) ;//请求首次加载
	}
	@Override
	public void onRefresh() {
		if(liveList==null){
			liveList = new ArrayList() ;
		}
		// An empty list has no newest entry to merge against, so it falls back to a full
		// first-page load.
		if(liveList.size()>0){//刷新最新
			requestData(buildParams(1, 91), 91);
		}else{//请求首次
			requestData(buildParams(1, 90), 90) ;
		}
	}
	@Override
	public void onLoadMore() {
		try {
			int size = liveList == null ? 0 : liveList.size() ;
			if(size>0){
				Map map = buildParams(2, 92) ;
				// The last entry is the oldest one shown, so its time marks where the older page
				// should start.
				map.put("query_time", ((LiveBean)liveList.get(size-1)).getTime());
				requestData(map,92) ;
			}else{
				requestData(buildParams(1, 90), 90);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void requestData(Map map,int tag){
		new InfoRequest(tag, this, map).startRequestByCode(1);
	}
	
	/**
	 * Mode 1 gives {cur_num:"1", page_num:"10"}; any other mode gives only {page_num:"10"}, and
	 * callers add their own keys, such as query_time.
	 */
	public Map buildParams(int mode,int handlerTag){
		/*1表示获取最近的数据，2表示依据时间跟跟queryTime 查询大于此的内容*/
		Map params = new HashMap() ;
		if(mode==1){
			params.put("cur_num", mode+"");
		}
		params.put("page_num", "10") ;
		return params ;
	}
	

	/**
	 * Does the same list wiring as initViewById and also colors the two tab labels tv_live and
	 * tv_live_xx with the checked-navigation color.
	 */
	public void setupListView() {
		loadingView = (CircleLoadingView) $(R.id.loading_view);
		((TextView)$(R.id.tv_live)).setTextColor(getResources().getColor(R.color.navi_bottom_checked_bg));
		((TextView)$(R.id.tv_live_xx)).setTextColor(getResources().getColor(R.color.navi_bottom_checked_bg));
		listView = (TelbeMexListView) $(R.id.lv);
		adapter = new LiveAdapter() ;
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true) ;
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}
	
	
	@Override
	public void initListener() {
		listView.setOnScrollListener(new LiveScrollListener(this));
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		try {
			if(liveList!=null){
				// Row 0 is not an entry, so row n opens entry n-1; rows past the end of the list
				// are ignored.
				if(position<=liveList.size()&&position>0){
					LiveBean bean = (LiveBean)liveList.get(position-1) ;
					Intent intent = new Intent(mContext,LiveItemActivity.class) ;
					// LiveBean must be Serializable for this extra; if it is not, the cast fails
					// and the catch below swallows the error.
					intent.putExtra("bean", (Serializable)bean) ;
					startActivity(intent) ;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class LiveAdapter extends TelbeMexAdapter {

		@Override
		public int getCount() {
			return liveList==null?0:liveList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null ;
			View view = convertView;
			try {
				// A recycled row already carries its ViewHolder as its tag, so only new rows are
				// inflated and looked up.
				if(convertView!=null){
					viewHolder = (ViewHolder)view.getTag() ;
				}else{
					view = View.inflate(LiveListFragment.this.mContext, R.layout.item_listview_live_layout, null);
					viewHolder = new ViewHolder() ;
					viewHolder.timeView = (TextView)view.findViewById(R.id.time) ;
					viewHolder.titleView = (TextView)view.findViewById(R.id.title);
					viewHolder.readView = (TextView)view.findViewById(R.id.read);
					view.setTag(viewHolder);
				}
				LiveBean liveBean = (LiveBean)liveList.get(position) ;
				viewHolder.timeView.setText(liveBean.getHour());
				// The title and its source, shown as "title(from)", are parsed as HTML, so markup
				// in either field is rendered.
				viewHolder.titleView.setText(Html.fromHtml(liveBean.getTitle()+"("+liveBean.getFrom()+")"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
	}

	class ViewHolder{
		TextView timeView ;
		TextView titleView ;
		TextView readView ;
	}

	public void saveLiveCache() {
		// Nothing is written when the list is null or empty, so an earlier cache is not
		// overwritten by an empty list.
		if(EmptyUtils.isNotEmpty(liveList)){
			CacheUtils.save("live", "live", JSON.toJSONString(liveList), mContext);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		startAutoRefresh();
	}

	private Timer timer ;
	private TimerTask refreshTask ;
	
	private void startAutoRefresh(){
		// Cancelling the old Timer first means repeated resumes or show events never leave two
		// refresh timers running.
		if(timer!=null){
			timer.cancel() ;
		}
		timer = new Timer();
		refreshTask = new RefreshTimerTask(this) ;
		// The first refresh runs 3 seconds after start and then every 30 seconds, on the Timer's
		// own thread.
		timer.schedule(refreshTask, 3000, 30000) ;
	}
	
	@Override
	public void onHiddenChanged(boolean arg0) {
		super.onHiddenChanged(arg0);
		LogUtil.log("onHiddenChanged", getClass().getSimpleName()+(arg0?"隐藏":"显示"));
		if(arg0){//隐藏
			stopAutoRefresh() ;
		}else{//显示
			startAutoRefresh();
		}
	}
	private void stopAutoRefresh(){
		try {
			// A list longer than 10 entries is cut back to its first 10, 200 ms later on the list
			// view's thread.
			if(liveList!=null&&liveList.size()>10&&listView!=null){
				listView.postDelayed(new TrimListRunnable(this),200) ;
			}
			// The timer and task are set to null so that startAutoRefresh can tell nothing is
			// scheduled and build new ones.
			if(timer!=null&&refreshTask!=null){
				timer.purge() ;
				refreshTask.cancel() ;
				timer.cancel() ;
				timer = null ;
				refreshTask = null ;
			}
		} catch (Exception e) {
		}
	}


	@Override
	public void onStop() {
		super.onStop();
		//停止刷新任务
		stopAutoRefresh() ;
	}
	
	
}
