/*
 * Shows a paged live feed of LiveBean items in a pull-to-refresh list. The list is first filled
 * from the application cache under "live", then replaced, prepended to or extended by request
 * results that come back to onDataLoaded with type codes 90, 91 and 92. onCreate must build the
 * views before loadLiveData runs, because that method uses the loading view and the adapter. The
 * adapter reads liveList directly, so each change to the list is followed by notifyDataSetChanged.
 * A Timer runs a LiveRefreshTask only while the activity is resumed, and tapping an item opens
 * LiveItemActivity with that bean.
 */
package com.jalvirex.limitup.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import app.dayinfo.InfoRequest;

import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.LiveBean;
import com.jalvirex.limitup.android.widget.CircleLoadingView;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.adapter.TelbeMexAdapter;
import com.telbemex.framework.module.ui.TelbeMexListView;
import com.telbemex.framework.module.ui.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LiveActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    
    private TelbeMexListView listView;
    
    private LiveAdapter    adapter;
    
    /**
     * Backing list for the adapter, in display order; it is replaced on load and refresh and set
     * to null in onDestroy.
     */
    List                   liveList;
    
    private CircleLoadingView loadingView;
    
    /**
     * Time in milliseconds of the back press that showed the exit toast; it starts at 0, so the
     * first press always shows the toast.
     */
    long                   lastBackTime;
    
    TextView titleView;
    
    /**
     * Created in onResume and cancelled and cleared in onPause, so periodic refreshing only
     * happens while the activity is in the foreground.
     */
    private Timer timer;
    
    private TimerTask refreshTask;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_live_layout);
        initViews();
        
        initScrollListener();
        
        loadLiveData();
        
    }
    
    @Override
    protected void onDataLoaded(Object bean, int type) {
        try {
            // Type 90 (a page built with cur_num 1) and type 92 (the next page) share this branch;
            // both end the load-more state and hide the spinner even when bean is null.
            if (type == 90 || type == 92) {
                loadingView.hiden();
                listView.stopLoadMore();
                if (bean != null) {
                    // A null or empty list is swapped for a fresh ArrayList before it is filled.
                    if (liveList == null || liveList.isEmpty()) {
                        liveList = new ArrayList();
                    }
                    
                    // Type 90 replaces the contents: the list is cleared and refilled in response
                    // order, and contains, which uses LiveBean.equals, drops duplicates inside the
                    // response.
                    if (type == 90 && bean instanceof List) {
                        liveList.clear();
                        List list = (List) bean;
                        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                            LiveBean liveBean = (LiveBean) iterator.next();
                            if (!liveList.contains(liveBean)) {
                                liveList.add(liveBean);
                            }
                        }
                        
                        // The title bar shows the date of the first item; with no items the
                        // blue_view is hidden instead.
                        if (!liveList.isEmpty()) {
                            titleView.setText(((LiveBean)liveList.get(0)).getDate());
                        }else {
                            findView(R.id.blue_view).setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                        
                        // Writing the first page back to the cache lets the next loadLiveData show
                        // it at once.
                        MyApplication.putCache("live", liveList);
                    }
                    else {
                        
                        // Type 92 appends the page to the end of the list, skipping items already
                        // present.
                        List list = (List) bean;
                        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                            LiveBean liveBean = (LiveBean) iterator.next();
                            if (!liveList.contains(liveBean)) {
                                liveList.add(liveBean);
                            }
                        }
                        
                        adapter.notifyDataSetChanged();
                    }
                }
                
            }
            else if (type == 91) {
                // Type 91 is a pull-to-refresh result, and its new items go to the top of the
                // list.
                listView.stopRefresh();
                if(bean != null && bean instanceof List){
                    List list = (List) bean;
                    if (liveList == null || liveList.isEmpty()) {
                        liveList = new ArrayList();
                        liveList.addAll(list);
                    }
                    else {
                        // Walking the response backwards and inserting each item at index 0 keeps
                        // the response order. Example: existing [X] and response [A,B,C] give
                        // [C,X], then [B,C,X], then [A,B,C,X].
                        for (int i = list.size()-1; i >= 0; i--) {
                            LiveBean liveBean = (LiveBean) list.get(i);
                            if (!liveList.contains(liveBean)) {
                                liveList.add(0, liveBean);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    
                    MyApplication.putCache("live", liveList);
                }
            }
            
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    @Override
    protected void onDataError(Object bean, int type) {
        // Any failed request ends both pull states and hides the spinner, so the list is not left
        // showing a loading state.
        listView.stopLoadMore();
        listView.stopRefresh();
        loadingView.hiden();
    }
    
    public void loadLiveData() {
        // A cached list is shown at once and the spinner hidden; with no cache entry the list
        // starts empty and the spinner stays up.
        liveList = (List) MyApplication.getCache("live");
        if (liveList == null) {
            liveList = new ArrayList();
        }
        else {
            loadingView.hiden();
            adapter.notifyDataSetChanged();
        }
        
        // The first-page request is sent even after a cache hit, so the cached items are replaced
        // once the type 90 result arrives.
        Map params = buildParams(1, 90);
        sendRequest(params, 90);
    }
    
    @Override
    public void onRefresh() {
        // With items already shown, refresh asks for type 91 so new items are merged at the top;
        // with none, it falls back to a full type 90 load.
        if (liveList.size() > 0) {
            Map params = buildParams(1, 91);
            sendRequest(params, 91);
        }
        else {
            Map params = buildParams(1, 90);
            sendRequest(params, 90);
        }
    }
    
    @Override
    public void onLoadMore() {
        try {
            int param = liveList.size();
            // An empty list has no last item to page from, so load-more sends a first-page request
            // instead.
            if (param > 0) {
                Map params;
                params = buildParams(2, 92);
                // The next page is anchored on the time of the last item shown, for example the
                // tenth item after a first page of 10.
                params.put("query_time", ((LiveBean)liveList.get(param-1)).getTime());
                sendRequest(params, 92);
            }
            else{
                Map params = buildParams(1, 90);
                sendRequest(params, 90);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    private void sendRequest(Map map, int act) {
        // onDataLoaded branches on the same codes passed here as act.
        InfoRequest request = new InfoRequest(act, this, map);
        request.startRequestByCode(1);
    }
    
    /**
     * buildParams(1, 90) gives {cur_num: "1", page_num: "10"}, while buildParams(2, 92) gives only
     * {page_num: "10"}, because cur_num is added only when the first argument is 1.
     */
    public Map buildParams(int param, int k) {
        Map map = new HashMap();
        if (param == 1) {
            map.put("cur_num", param + "");
            
        }
        map.put("page_num", "10");
        return map;
    }
    
    public void initViews() {
        // Colouring the tv_live and tv_live_xx labels with the checked colour marks this tab as
        // the selected one in the bottom navigation.
        loadingView = (CircleLoadingView) findView(R.id.loading_view);
        ((TextView) findView(R.id.tv_live)).setTextColor(getResources().getColor(R.color.navi_bottom_checked_bg));
        ((TextView) findView(R.id.tv_live_xx)).setTextColor(getResources().getColor(R.color.navi_bottom_checked_bg));
        
        listView = (TelbeMexListView) findView(R.id.lv);
        adapter = new LiveAdapter();
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }
    
    @Override
    protected void initTitleBar() {
        // Kept in a field because onDataLoaded later replaces this title with the first item's
        // date.
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("直播");
    }
    
    public void onClick(View v) {
        // Each navigation entry except ll_select_stock starts its activity and then finishes this
        // one; ll_select_stock only finishes this one.
        switch (v.getId()) {
            case R.id.ll_select_stock:
                finish();
                break;
            case R.id.ll_conjuncture:
                Intent intent = new Intent(context, MarketActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.ll_found:// 发现
                Intent intent1 = new Intent(context, FindActivity.class);
                startActivity(intent1);
                finish();
                break;
            case R.id.ll_me:// 我
                Intent intent2 = new Intent(context, MineActivity.class);
                startActivity(intent2);
                finish();
                break;
            default:
                break;
        }
        
    }
    
    class LiveAdapter extends TelbeMexAdapter {
        
        @Override
        public int getCount() {
            // liveList is null after onDestroy, so the count falls back to 0.
            return liveList == null ? 0 : liveList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            try {
                ViewHolder hold = null;
                // A recycled row already carries its ViewHolder as its tag, so findViewById runs
                // only when a new row is inflated.
                if (convertView != null) {
                    hold = (ViewHolder) convertView.getTag();
                    view = convertView;
                }
                else {
                    view = View.inflate(context, R.layout.item_listview_live_layout, null);
                    hold = new ViewHolder();
                    hold.time = (TextView) view.findViewById(R.id.time);
                    hold.title = (TextView) view.findViewById(R.id.title);
                    hold.read = (TextView) view.findViewById(R.id.read);
                    view.setTag(hold);
                }
                LiveBean liveBean = (LiveBean) liveList.get(position);
                
                hold.time.setText(liveBean.getHour());
                
                // The title and its source in parentheses are parsed as HTML, so markup in either
                // one is rendered.
                hold.title.setText(Html.fromHtml(liveBean.getTitle()+"("+liveBean.getFrom()+")"));
                return view;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
        
    }
    
    class ViewHolder {
        TextView title;
        
        TextView time;
        
        TextView read;
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press of the back key records the time and shows a short toast. A
        // second press within 1000 ms of that first press clears the other activities and
        // finishes this one; a later press counts as a new first press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastBackTime > 1000) {
                lastBackTime = System.currentTimeMillis();
                Toast.makeText(context, "再按一次退出", Toast.LENGTH_SHORT).show();
            }
            else {
                MyApplication.clearActivitiesExcept(this);
                finish();
                return true;
            }
        }
        return false;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        try {
            // A cancelled Timer cannot schedule again, so both objects are dropped here and
            // onResume builds new ones.
            if(timer != null && refreshTask != null){
                timer.purge();
                refreshTask.cancel();
                timer.cancel();
                timer = null;
                refreshTask = null;
            }
        }
        catch (Exception e) {
            
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        
    }
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // The list is cached here only when no "live" entry exists yet, so a page already cached
        // by a load or refresh is not overwritten.
        if (MyApplication.getCache("live") == null) {
            MyApplication.putCache("live", liveList);
        }
        
        liveList = null;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        //定时刷新直播列表
        timer = new Timer();
        refreshTask = new LiveRefreshTask(this);
        // The first run starts 1000 ms after resume, then it repeats every 30000 ms until onPause
        // cancels it.
        timer.schedule(refreshTask, 1000, 30000);
        
    }
    
    private void initScrollListener() {
        listView.setOnScrollListener(new LiveScrollListener(this));
    }
    
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // position 0 is the list header, so items start at 1
        if (liveList != null && position <= liveList.size() && position > 0) {
            Intent intent = new Intent(context, LiveItemActivity.class);
            // The "bean" extra is what LiveItemActivity reads back with getSerializableExtra.
            intent.putExtra("bean", (Serializable)liveList.get(position-1));
            startActivity(intent);
        }
    }
    
}
