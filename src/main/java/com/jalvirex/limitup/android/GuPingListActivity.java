/*
 * Lists the articles of one type in a pull-to-refresh list and fetches every page through
 * ArticleTask, each with a flag and a request key. Flag 2 with key 66 on create replaces the list,
 * flag 0 with key 67 on pull-down puts new items on top, and flag 1 with key 68 on pull-up appends
 * older ones. onDataLoaded routes each response by key. dataList is the single list that the
 * adapter, loadData and item clicks all share. Tapping a row opens GuPingItemActivity, raises that
 * row's local read count and marks the list for a redraw in onResume.
 */
package com.jalvirex.limitup.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.dayinfo.ArticleTask;

import com.jalvirex.limitup.android.bean.InfoBean;
import com.jalvirex.limitup.android.widget.CircleLoadingView;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.common.EmptyUtils;
import com.telbemex.framework.common.DateUtil;
import com.telbemex.framework.module.ui.TelbeMexListView;
import com.telbemex.framework.module.ui.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 股评列表
 *
 */
public class GuPingListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	/**
	 * Holds InfoBean items in display order; getView, onItemClick and the query_time cursors in
	 * loadData all index into it.
	 */
	private List dataList;
	private GuPingListAdapter adapter;
	private String type="";
	private TelbeMexListView listView;
	private CircleLoadingView loadingView;
	/**
	 * Set on item click so onResume redraws the read count that was raised locally.
	 */
	private boolean needRefreshOnResume;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_guping_list_layout);
		loadingView = (CircleLoadingView) findView(R.id.loading_view);
		listView = (TelbeMexListView) findView(R.id.lv);
		// Load-more starts on and is turned off once a page returns fewer than 10 items; nothing
		// here turns it back on.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		adapter = new GuPingListAdapter();
		dataList = new ArrayList();
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			// type stays "" when the activity is launched without extras, and that value is still
			// sent as the type parameter.
			type = getIntent().getStringExtra("type");
		}
		listView.setAdapter(adapter);
		loadData("2",66);
	}

	@Override
	protected void onDataLoaded(Object result, int key) {
		try {
			if (key == 66) {
				if (result != null && result instanceof List) {
					dataList.clear();
					dataList.addAll((List) result);
					// A first page under 10 items is treated as the last, so for example 7 items
					// disable pull-up.
					if(dataList.size()<10){
						listView.setPullLoadEnable(false);
					}
					adapter.notifyDataSetChanged();
				}
				loadingView.hiden();
			} else if (key == 67) {
				// stopRefresh runs before the result checks so the header resets even for empty or
				// failed-type results.
				listView.stopRefresh();
				if (result != null && result instanceof List) {
					List temp = (List) result;
					if (!temp.isEmpty()) {
						// Refresh results are walked back to front and only items not already in
						// dataList, by InfoBean equals, are put on top in the response's order.
						for (int i = temp.size() - 1; i >= 0; i--) {
							InfoBean beanInfo = (InfoBean) temp.get(i);
							if(!dataList.contains(beanInfo)){
								dataList.add(0, beanInfo);
							}
						}
						adapter.notifyDataSetChanged();
					}
				}
			}else if(key==68){
				listView.stopLoadMore();
				if (result != null && result instanceof List) {
					List temp = (List) result;
					if (!temp.isEmpty()) {
						// Appended at the end without the duplicate check that the refresh branch
						// uses.
						dataList.addAll(temp);
						adapter.notifyDataSetChanged();
						if(temp.size()<10){
							listView.setPullLoadEnable(false);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDataError(Object data, int key) {
		// Every indicator is reset whatever the key, because this handler does not tell the three
		// requests apart.
		loadingView.hiden();
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Positions are shifted by one: position 1 maps to dataList index 0, so position 0 and
		// positions past the last item are ignored.
		if (dataList == null || position < 1 || position > dataList.size()) {
			return;
		}
		Intent intent = new Intent(context, GuPingItemActivity.class);
		InfoBean beanRead = (InfoBean) dataList.get(position-1);
		intent.putExtra("id", beanRead.getId());
		needRefreshOnResume=true;
		// The read count is parsed as a long and incremented locally, for example "41" becomes
		// "42"; a null or non-numeric value throws NumberFormatException.
		beanRead.setReadTimes(String.valueOf(Long.parseLong(beanRead.getReadTimes())+1));
		intent.putExtra("type",String.valueOf((type)));
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needRefreshOnResume) {
			// Redrawing is skipped when the list is empty, and the flag is cleared either way.
			if (adapter != null && EmptyUtils.isNotEmpty(dataList)) {
				adapter.notifyDataSetChanged();
			}
			needRefreshOnResume = false;
		}
	}

	@Override
	public void onRefresh() {
		loadData("0",67);
	}

	@Override
	public void onLoadMore() {
		loadData("1",68);
	}
	
	public void loadData(String falg,int key){
		Map<String, String> params=new HashMap<String, String>();
		params.put("flag", falg);
		params.put("type",type);
		String queTime=null;
		if("1".equals(falg)){
			if(EmptyUtils.isNotEmpty(dataList)){
				// The load-more cursor is the date of the last item.
				queTime=((InfoBean)dataList.get(dataList.size()-1)).getDate();
			}
		}else if("0".equals(falg)){
			if(EmptyUtils.isNotEmpty(dataList)){
				// The refresh cursor is the date of the first item.
				queTime=((InfoBean)dataList.get(0)).getDate();
			}
		}
		// With an empty list, or with flag "2", the current time in yyyy-MM-dd HH:mm:ss form is
		// sent instead.
		params.put("query_time", queTime==null?new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()):queTime);
		new ArticleTask(key,this,params).startRequest();
	}

	@Override
	protected void initTitleBar() {
		TextView titleTypeView = (TextView) findViewById(R.id.title);
		String typeName="牛股推荐";
		if(type.equals("31")){
			typeName="每日午评";
		}else if(type.equals("32")){
			typeName="每日收评";
		}else if(type.equals("33")){
			typeName="神牛日评";
		}else if(type.equals("34")){
			typeName="神牛周评";
		}  
		titleTypeView.setText(typeName);
		ImageView leftView = (ImageView) findViewById(R.id.left_image);
		leftView.setVisibility(View.VISIBLE);
		leftView.setOnClickListener(new BackClickListener(this));
	}

	class GuPingListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Item clicks read dataList directly, so this returns null.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_listview_guping_layout,
						null);
				holder = new ViewHolder();
				holder.titleView = (TextView) convertView
						.findViewById(R.id.title);
				holder.readView = (TextView) convertView.findViewById(R.id.read);
				holder.pubTimeView = (TextView) convertView
						.findViewById(R.id.pub_time);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.time);
				holder.dateView = (TextView) convertView
						.findViewById(R.id.date);
				holder.calendarView = convertView.findViewById(R.id.ll_calender_iv);
				// The calendar background is chosen only when a row view is inflated; type is
				// fixed for the activity, so recycled rows keep the right image, and codes other
				// than 31 to 35 keep the layout's default.
				if ("31".equals(type)) {
					holder.calendarView.setBackgroundResource(R.drawable.ic_calender_wu);
				}else if ("32".equals(type)) {
					holder.calendarView.setBackgroundResource(R.drawable.ic_calender_close);
				}else if ("33".equals(type)) {
					holder.calendarView.setBackgroundResource(R.drawable.ic_calender_sn);
				}else if ("34".equals(type)) {
					holder.calendarView.setBackgroundResource(R.drawable.ic_calender_week);
				}else if ("35".equals(type)) {
					holder.calendarView.setBackgroundResource(R.drawable.ic_calender_recommend);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			InfoBean bean = (InfoBean) dataList.get(position);
			holder.titleView.setText(bean.getTitle());
			holder.readView.setText(String.valueOf("阅读:"+bean.getReadTimes()));
			holder.pubTimeView.setText(DateUtil.formatTime(bean.getDate(), GuPingListActivity.this,
					false));
			// The date string is split by character index: for "yyyy-MM-dd HH:mm:ss",
			// substring(0,7) gives "yyyy-MM" and substring(8,10) gives "dd"; a string shorter than
			// 10 characters throws StringIndexOutOfBoundsException.
			holder.dateView.setText(bean.getDate().substring(0,7));
			holder.timeView.setText(bean.getDate().substring(8,10));
			return convertView;
		}

	}

	/**
	 * Stored on each row with setTag so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		TextView titleView, readView, pubTimeView,timeView,dateView;
		View calendarView;
	}
}
