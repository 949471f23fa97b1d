/*
 * Shows a pull-to-refresh list of LiveBean entries below a banner row, fills it first from a file
 * cache and then from InfoRequest calls, and opens LiveItemActivity when an entry is tapped.
 * Responses arrive in requestSuccess and are handled by request code: 90 replaces the list, 91
 * inserts newer entries at the front, 92 appends older ones, and 94 supplies the banner data. UI
 * changes are not made there directly; they are posted as numbered messages to the handler. The
 * beans list is shared with the adapter, the scroll listener and the click listeners. A Timer,
 * started in onResume and when the fragment is shown and stopped in onStop and when it is hidden,
 * calls onRefresh through RefreshTask.
 */
package com.jalvirex.limitup.android.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import app.dayinfo.InfoRequest;
import app.fragment.BaseFragment;
import com.jalvirex.limitup.android.LiveItemActivity;
import com.jalvirex.limitup.android.adapter.BannerPagerAdapter;
import com.jalvirex.limitup.android.bean.LiveBean;
import com.jalvirex.limitup.android.widget.CircleLoadingView;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.adapter.TelbeMexAdapter;
import com.telbemex.framework.common.DensityUtil;
import com.telbemex.framework.module.ui.FlexAbleTextView;
import com.telbemex.framework.module.ui.TelbeMexListView;
import com.telbemex.framework.module.ui.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LiveFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    /**
     * Entries in display order, and adapter row n shows beans[n - 1]. Refresh results go in at the
     * front and load-more results at the end. It can be null until initData or a response sets it,
     * and initData replaces it with whatever the cache parse returns.
     */
    List beans;
    /**
     * Banner data from request 94. The banner row's pager is only set up once this holds at least
     * one element.
     */
    List bannerList;
    BannerPagerAdapter bannerAdapter;
    /**
     * Pager of the banner row, assigned in getView and advanced by message 5.
     */
    ViewPager viewPager;
    /**
     * Receives the message codes this class posts and applies the matching UI change (see
     * LiveHandler).
     */
    Handler handler = new LiveHandler(this);

    private Timer timer;
    private TimerTask timerTask;
    LiveAdapter adapter;
    private CircleLoadingView loadingView;
    TelbeMexListView listView;
    TextView titleView;
    /**
     * Set by requestData and cleared by both callbacks. onRefresh and onLoadMore only use it to
     * stop the list's spinner; they still go on to send a request.
     */
    private boolean requesting = false;

    @Override
    protected View initContentView(LayoutInflater inflater) {
        return View.inflate(mContext, R.layout.activity_live_layout, null);
    }

    /**
     * The list is wired to this fragment both as pull listener (onRefresh/onLoadMore) and as row
     * click listener, with pulling down and pulling up both enabled.
     */
    @Override
    protected void initViewById(View view) {
        loadingView = (CircleLoadingView) $(R.id.loading_view);
        listView = (TelbeMexListView) $(R.id.lv);
        adapter = new LiveAdapter();
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);

        titleView = (TextView) $(R.id.title);
        titleView.setText("直播");
    }

    /**
     * Codes 90 and 92 both hide the loading view and stop the load-more spinner. Then 90 replaces
     * the whole list and 92 appends only beans the list does not already contain, which relies on
     * LiveBean equality. Any exception is printed and swallowed, so changes made before it are
     * kept.
     */
    @Override
    public void requestSuccess(Object data, int requestCode) {
        try {
            // Cleared first, so a response that throws later still leaves the flag off for the
            // next pull.
            requesting = false;
            if (beans == null) {
                beans = new ArrayList();
            }
            switch (requestCode) {
                case 90:
                case 92:
                    loadingView.asynHidden();
                    handler.sendEmptyMessage(1);
                    if (data != null && data instanceof List) {
                        if (requestCode != 90) {
                            List list = (List) data;
                            // Records whether any bean was new, so the adapter is only notified on
                            // a change; a page of 10 beans that are all already listed sends no
                            // message 0.
                            boolean flag = false;
                            for (LiveBean bean : (List<LiveBean>) list
                            ) {
                                if (!beans.contains(bean)) {
                                    beans.add(bean);
                                    flag = true;
                                }
                            }
                            if (flag) {
                                handler.sendEmptyMessage(0);
                            }
                        } else {
                            // Code 90 discards what was there; a cached list of 30 beans followed
                            // by a 10-bean response leaves 10.
                            beans.clear();
                            List list = (List) data;
                            beans.addAll(list);
                            if (!beans.isEmpty()) {
                                // The first bean's date goes into the title through message 3. An
                                // empty first page instead sends message 2, which hides blue_view.
                                Message msg = Message.obtain();
                                msg.obj = ((LiveBean) beans.get(0)).getDate();
                                msg.what = 3;
                                handler.sendMessage(msg);
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                            handler.sendEmptyMessage(0);
                        }
                    }
                    break;
                case 91:
                    // Message 4 stops the pull-down spinner.
                    handler.sendEmptyMessage(4);
                    requesting = false;
                    if (data != null && data instanceof List) {
                        List list = (List) data;
                        if (com.telbemex.framework.common.EmptyUtils.isNotEmpty(list)) {
                            boolean flag = false;
                            if (beans != null && !beans.isEmpty()) {
                                // When the first returned bean reports a total page count above 1,
                                // the current list is dropped and only this response is kept.
                                if (((LiveBean) list.get(0)).getTotalPage() > 1) {
                                    beans.clear();
                                    flag = true;
                                }
                                // Walks the response backward and inserts each new bean at index
                                // 0, so the response keeps its own order at the head: [A, B] onto
                                // [C] gives [B, C] then [A, B, C].
                                for (int i = list.size() - 1; i >= 0; i--) {
                                    LiveBean bean = (LiveBean) list.get(i);
                                    if (!beans.contains(bean)) {
                                        beans.add(0, bean);
                                        flag = true;
                                    }
                                }
                            } else {
                                // With nothing listed yet, the response is taken as is.
                                beans = new ArrayList();
                                beans.addAll(list);
                                flag = true;
                            }
                            if (flag) {
                                handler.sendEmptyMessage(0);
                            }
                        }
                    }
                    break;
                case 94:
                    if (data != null && data instanceof List) {
                        // A new banner adapter is built on the new data; message 6 then calls its
                        // refreshData and redraws the list so the banner row is bound again.
                        bannerList = (List) data;
                        bannerAdapter = new BannerPagerAdapter(mContext, bannerList);
                        handler.sendEmptyMessage(6);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failure stops both spinners and hides the loading view; the list contents stay as they
     * were.
     */
    @Override
    public void requestFail(Object data, int requestCode) {
        try {
            requesting = false;
            listView.stopLoadMore();
            listView.stopRefresh();
            loadingView.hiden();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the cached list at once, then asks for the first page (code 90, flag 2, page size 10)
     * and for the banner (code 94). The parsed cache replaces beans outright, including the list
     * created just above it.
     */
    @Override
    public void initData(Bundle state) {
        String fileCache = com.telbemex.framework.common.CacheUtils.load("live", "live", mContext);
        if (beans == null)
            beans = new ArrayList();
        beans = JSON.parseArray(fileCache, LiveBean.class);
        // The cached list is only drawn when it is non-empty and the adapter already exists, and
        // only then is the loading view hidden.
        if (com.telbemex.framework.common.EmptyUtils.isNotEmpty(beans) && adapter != null) {
            adapter.notifyDataSetChanged();
            loadingView.hiden();
        }
        Map map = new HashMap();
        map.put("flag", "2");
        map.put("page_num", "10");
        requestData(map, 90);
        new InfoRequest(94, this, new HashMap()).startRequest();
    }

    /**
     * Also called by RefreshTask, in which case it runs on the Timer's thread. With entries
     * listed, it asks relative to the first bean's id and time with flag 0 (code 91). With none,
     * it asks for a first page stamped with the current time (code 90).
     */
    @Override
    public void onRefresh() {
        try {
            //下拉刷新
            if (requesting) {
                if (listView != null)
                    listView.stopRefresh();
            }
            if (beans == null) {
                beans = new ArrayList();
            }
            int count = beans.size();
            Map map = new HashMap();
            if (count > 0) {
                map.put("article_id", ((LiveBean) beans.get(0)).getId());
                map.put("query_time", ((LiveBean) beans.get(0)).getTime());
                map.put("flag", "0");
                map.put("page_num", "10");
                requestData(map, 91);
            } else {
                map.put("query_time", com.telbemex.framework.common.DateUtil.getCurrentTime());
                map.put("flag", "2");
                map.put("page_num", "10");
                requestData(map, 90);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With entries listed, it asks relative to the last bean's id and time with flag 1 (code 92).
     * With none, it falls back to the same first-page request as initData.
     */
    @Override
    public void onLoadMore() {
        try {
            //上拉
            if (requesting) {
                if (listView != null) {
                    listView.stopLoadMore();
                }
            }
            int space = beans == null ? 0 : beans.size();
            if (space > 0) {
                // buildParams(2, 92) yields only page_num, because cur_num is added only for page
                // 1.
                Map map = buildParams(2, 92);
                map.put("article_id", ((LiveBean) beans.get(space - 1)).getId());
                map.put("query_time", ((LiveBean) beans.get(space - 1)).getTime());
                map.put("flag", "1");
                map.put("page_num", "10");
                requestData(map, 92);
            } else {
                Map map = new HashMap();
                map.put("flag", "2");
                map.put("page_num", "10");
                requestData(map, 90);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Passes this fragment to InfoRequest together with the code that requestSuccess switches on.
     */
    private void requestData(Map map, int requestCode) {
        requesting = true;
        new InfoRequest(requestCode, this, map).startRequestByCode(1);
    }

    /**
     * buildParams(1, x) gives cur_num "1" and page_num "10". Any other page gives only page_num,
     * and code is never read.
     */
    public Map buildParams(int loaddingPage, int code) {
        Map map = new HashMap();
        if (loaddingPage == 1) {
            map.put("cur_num", loaddingPage + "");
        }
        map.put("page_num", "10");
        return map;
    }

    /**
     * Repeats the list setup of initViewById and also tints tv_live and tv_live_xx. Running both
     * leaves the list with the second LiveAdapter, and the adapter field follows it.
     */
    public void setupViews() {
        loadingView = (CircleLoadingView) $(R.id.loading_view);
        ((TextView) $(R.id.tv_live)).setTextColor(getResources().getColor(R.color.navi_bottom_checked_bg));
        ((TextView) $(R.id.tv_live_xx)).setTextColor(getResources().getColor(R.color.navi_bottom_checked_bg));
        listView = (TelbeMexListView) $(R.id.lv);
        adapter = new LiveAdapter();
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * Row 0 is the banner and rows 1..n are the beans. getCount returns beans.size() + 1, so the
     * banner row exists even for an empty list, but returns 0 while beans is null.
     */
    class LiveAdapter extends TelbeMexAdapter {
        int lastPosition = -1;
        private int maxLines = 3;
        /**
         * The four title colors are chosen by the important and read flags, both here in getView
         * and in TextReadListener.
         */
        int readColor = Color.parseColor("#7d8892");
        int importantReadColor = Color.parseColor("#e1777c");
        int importantUnreadColor = mContext.getResources().getColor(R.color.red_font_color_1);
        int unreadColor = Color.parseColor("#35405D");

        public LiveAdapter() {
        }

        @Override
        public int getCount() {
            return beans == null ? 0 : beans.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Rows are recycled by type. A banner view is inflated once, but its pager is only set up,
         * tagged and its auto-advance started (message 5 after 5 s) when bannerList has data.
         * Until then its tag stays null, so a later call with that view does the setup in the
         * second block.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            try {
                ViewHolder holder = null;
                if (convertView == null) {
                    holder = new ViewHolder();
                    if (type == 0) {
                        convertView = View.inflate(mContext, R.layout.user_guide_activity, null);
                        // 只有有轮播数据时才设置 tag，否则留给复用时再初始化
                        if (bannerList != null && bannerList.size() != 0) {
                            holder.guidePager = (ViewPager) convertView.findViewById(R.id.vp_user_guide);
                            float[] dimens = DensityUtil.getScreenSize(mContext);
                            // The pager is dimens[1] wide and dimens[1] * 3 / 9 high, a third of
                            // that; 1080 gives 1080 by 360.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) dimens[1], (int) (dimens[1] * 3 / 9));
                            holder.guidePager.setLayoutParams(layoutParams);
                            holder.guidePager.setAdapter(bannerAdapter);
                            viewPager = holder.guidePager;
                            convertView.setTag(holder);
                            handler.sendEmptyMessageDelayed(5, 5000);
                        }
                    } else if (type == 1) {
                        convertView = View.inflate(mContext, R.layout.item_listview_live_fragment_layout, null);
                        holder.titleText = (FlexAbleTextView) convertView.findViewById(R.id.title);
                        holder.shareView = convertView.findViewById(R.id.share_tv);
                        holder.moreView = convertView.findViewById(R.id.more_tv);
                        convertView.setTag(holder);
                    }
                }
                // Runs for new and recycled views alike, so a banner view first inflated before
                // the banner data arrived gets its pager here.
                if (type == 0) {
                    ViewHolder holder2 = (ViewHolder) convertView.getTag();
                    if (holder2 == null && bannerList != null && bannerList.size() != 0) {
                        holder2 = new ViewHolder();
                        float[] dimens = DensityUtil.getScreenSize(mContext);
                        holder2.guidePager = (ViewPager) convertView.findViewById(R.id.vp_user_guide);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) dimens[1], (int) (dimens[1] * 3 / 9));
                        holder2.guidePager.setLayoutParams(layoutParams);
                        holder2.guidePager.setAdapter(bannerAdapter);
                        viewPager = holder2.guidePager;
                        convertView.setTag(holder2);
                        handler.sendEmptyMessageDelayed(5, 5000);
                    }
                } else if (type == 1) {
                    ViewHolder holder2 = (ViewHolder) convertView.getTag();
                    // Row position is one past the bean index because of the banner row.
                    final LiveBean bean = (LiveBean) beans.get(position - 1);
                    // Views are recycled, so line count, text, color, tag and listeners are all
                    // reset here for the current bean.
                    holder2.titleText.initShowLines();
                    if (TextUtils.isEmpty(bean.getTitle())) {
                        // The hour leads in its own font color, followed by the content; a
                        // non-empty title is inserted between them inside 【】.
                        holder2.titleText.setText(Html.fromHtml("<font color='#3282F0' style='margin-right:5px;'>" + bean.getHour() + "</font> " + bean.getContent()));
                    } else {
                        holder2.titleText.setText(Html.fromHtml("<font color='#3282F0' style='margin-right:5px;'>" + bean.getHour() + "</font>【" + bean.getTitle() + "】" + bean.getContent()));
                    }
                    holder2.titleText.setMaxLines(maxLines);
                    //重要直播显示红色，已读与未读使用不同的红色
                    if (bean.getImportant() == 1) {
                        if (bean.getReaded() == 0) {
                            holder2.titleText.setTextColor(importantUnreadColor);
                        } else {
                            holder2.titleText.setTextColor(importantReadColor);
                        }
                    } else {
                        //对于已读和未读的颜色
                        if (bean.getReaded() == 0) {
                            holder2.titleText.setTextColor(unreadColor);
                        } else {
                            holder2.titleText.setTextColor(readColor);
                        }
                    }
                    // Passes the adapter position; onItemClick maps it to beans[position - 1].
                    holder2.moreView.setOnClickListener(new ItemClickListener(LiveFragment.this,position));
                    // Stays hidden until TextReadListener shows it after a click.
                    hideView(holder2.moreView);
                    // A null tag tells TextReadListener that the title has not been clicked since
                    // this bind.
                    holder2.titleText.setTag(null);
                    holder2.titleText.setClicked(new TextReadListener(this,LiveFragment.this,bean,holder2));
                    holder2.shareView.setOnClickListener(new LiveShareClickListener(LiveFragment.this, bean));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }


    /**
     * Only a non-empty list is written, so an empty list never overwrites the cache that initData
     * loads under the same keys.
     */
    public void saveCache() {
        if (com.telbemex.framework.common.EmptyUtils.isNotEmpty(beans)) {
            com.telbemex.framework.common.CacheUtils.save("live", "live", JSON.toJSONString(beans), mContext);
        }
    }



    /**
     * Banner rows use only guidePager; bean rows use the other three fields.
     */
    class ViewHolder {
        ViewPager guidePager;
        FlexAbleTextView titleText;
        View shareView;
        View moreView;


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The timer runs while the fragment is resumed; onStop stops it.
     */
    @Override
    public void onResume() {
        super.onResume();
        startTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopTimer();
    }

    /**
     * Does nothing unless both fields are set, and ignores any exception. Both are nulled
     * afterwards so that startTimer builds new ones.
     */
    private void stopTimer() {
        try {
            if (timer != null && timerTask != null) {
                timer.purge();
                timer.cancel();
                timerTask.cancel();
                timer = null;
                timerTask = null;
            }
        } catch (Exception e) {
        }

    }

    /**
     * Cancels any running timer first, so a second start does not leave two timers running. The
     * first refresh comes after 3 s and then every 60 s.
     */
    private void startTimer() {
        try {
            if (timer != null && timerTask != null) {
                timer.purge();
                timer.cancel();
                timerTask.cancel();
                timer = null;
                timerTask = null;
            }
            timer = new Timer();
            timerTask = new RefreshTask(LiveFragment.this);

            timer.schedule(timerTask, 3000, 60000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hiding and showing the fragment stops and restarts the refresh timer, the same as onStop and
     * onResume do.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        com.telbemex.framework.common.LogUtil.log("onHiddenChanged", new StringBuilder(getClass().getSimpleName()).append(hidden ? "隐藏" : "显示").toString());
        if (hidden) {
            stopTimer();
        } else {
            startTimer();
        }
    }

    /**
     * Keeps the title's date in step with the first visible entry while the list scrolls.
     */
    @Override
    public void initListener() {
        try {
            listView.setOnScrollListener(new ScrollDateListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Position 0 is the banner and position n maps to beans[n - 1], so anything outside
        // 1..beans.size() is ignored. The list counts its pull-down header first; ItemClickListener
        // calls this with a null parent and an adapter position.
        if (parent != null) {
            position -= listView.getHeaderViewsCount();
        }
        if (beans == null || position > beans.size() || position <= 0) {
            return;
        }
        Intent intent = new Intent(mContext, LiveItemActivity.class);
        // A list position of 3 with one header becomes 2 and opens beans[1].
        intent.putExtra("bean", (Serializable) beans.get(position - 1));
        ((LiveBean) beans.get(position - 1)).getFrom();
        startActivity(intent);

    }

    /**
     * Looks the entry up with a LiveBean that has only its id set, so it relies on LiveBean
     * equality matching such a bean. An id that is not listed changes nothing.
     */
    public void markImportant(int id) {
        LiveBean bean = new LiveBean();
        bean.setId(String.valueOf(id));
        if (com.telbemex.framework.common.EmptyUtils.isNotEmpty(beans) && beans.contains(bean)) {
            int index = beans.indexOf(bean);
            ((LiveBean) beans.get(index)).setImportant(1);
            handler.sendEmptyMessage(0);
        }
    }

}
