/*
 * Shows a market screen made of four collapsible stock lists, a grid of other quotes and two grids
 * of hot concepts and industries, each filled by its own request. initData sends all seven
 * requests; each request method clears a loading flag, and requestSuccess or requestFail routes
 * the answer by request code into the matching list and adapter and sets that flag again.
 * startAutoRefresh starts timers that tick every five seconds while the fragment is shown, and
 * stopAutoRefresh cancels them when it is hidden. The item click listener classes in this package
 * read the same public lists to open detail screens.
 */
package com.jalvirex.limitup.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.dayinfo.ArticleTask;
import app.dayinfo.DataRequest;

import com.jalvirex.limitup.android.RefreshableFragment;
import com.jalvirex.limitup.android.HotCommomListActivity;
import com.jalvirex.limitup.android.MarketCommonListActivity;
import com.jalvirex.limitup.android.adapter.HuShenGridViewAdapter;
import com.jalvirex.limitup.android.adapter.HuShenHotConceptAdapter;
import com.jalvirex.limitup.android.adapter.HuShenHotGVAdapter;
import com.jalvirex.limitup.android.bean.PriceInfo;
import com.jalvirex.limitup.android.widget.CircleLoadingView;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.adapter.TelbeMexAdapter;
import com.telbemex.framework.common.LogUtil;
import com.talvivex.stockview.NormalStockChartActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The fragment is its own click listener for every header row and "more" label wired in
 * initViewById; onClick tells them apart by view id.
 */
public class HuShenFragment extends RefreshableFragment implements View.OnClickListener {
    ScrollView scrollView;
    public ListView zfListView;
    public UpDownStockAdapter zfAdapter;
    public ListView dfListView;
    public UpDownStockAdapter dfAdapter;
    public ListView hsListView;
    public HuShenStockAdapter hsAdapter;
    public ListView zhenfListView;
    public HuShenStockAdapter zhenfAdapter;
    public CircleLoadingView loadingView;
    /**
     * The four stock lists start with capacity 10, the row count their requests ask for through
     * rowOfPage. Adapters hold these same instances, so the lists are refilled in place and never
     * replaced.
     */
    public List zfItems = new ArrayList(10);
    public List dfItems = new ArrayList(10);
    public List hsItems = new ArrayList(10);
    public List zhenfItems = new ArrayList(10);
    /**
     * Concept and industry results are kept here and handed to their grid adapters through
     * setOtherList; the click listeners read tapped rows from these lists.
     */
    public List conceptItems = new ArrayList();
    public List indusItems = new ArrayList();

    /**
     * Timers and tasks are recreated on every startAutoRefresh, since a cancelled Timer or an
     * already scheduled TimerTask cannot be scheduled again.
     */
    private Timer refreshTimer, indusTimer;
    private TimerTask refreshTimerTask;
    private TimerTask indusTimerTask;
    /**
     * A flag is false while its request is in flight and true once requestSuccess or requestFail
     * has handled it; of the request methods only requestOtherList checks its flag before sending.
     * otherLoading is read and cleared on the Timer thread when OtherListRefreshTask runs.
     */
    public AtomicBoolean zfLoading = new AtomicBoolean(true);
    public AtomicBoolean otherLoading = new AtomicBoolean(true);
    public AtomicBoolean dfLoading = new AtomicBoolean(true);
    public AtomicBoolean hsLoading = new AtomicBoolean(true);
    public AtomicBoolean zhfuLoading = new AtomicBoolean(true);
    public AtomicBoolean conceptLoading = new AtomicBoolean(true);
    public AtomicBoolean indusLoading = new AtomicBoolean(true);

    private GridView conceptGrid, indusGrid;
    private HuShenHotGVAdapter indusAdapter;
    private HuShenHotConceptAdapter conceptAdapter;
    /**
     * Items for the other grid; OtherItemClickListener reads taps from this list and ignores taps
     * while it is empty.
     */
    List otherItems = new ArrayList();
    private HuShenGridViewAdapter otherAdapter;
    private GridView otherGrid;

    class MainRefreshTask extends TimerTask {
        @Override
        public void run() {
        }
    }

    @Override
    protected View initContentView(LayoutInflater inflater) {
        // Flags are reset to true as the view is inflated, so a recreated view does not start with
        // a request still marked in flight.
        zfLoading.set(true);
        dfLoading.set(true);
        hsLoading.set(true);
        zhfuLoading.set(true);
        conceptLoading.set(true);
        indusLoading.set(true);
        // Inflated without a parent, so no container layout params are applied to the root here.
        return inflater.inflate(R.layout.fragment_hushen_layout, null);

    }

    @Override
    public void requestSuccess(Object retVal, int requestCode) {
        // The refresh and the loading view are ended for every answer, even when the result is not
        // a List or the code matches no branch.
        finishRefresh();
        loadingView.hiden();
        // The request code picks the target: 500 zf, 501 df, 502 zhenf, 503 hs, 504 other, 71
        // concept, 508 indus. For example a list answered with code 502 replaces zhenfItems,
        // redraws zhenfAdapter and sets zhfuLoading back to true.
        if (retVal instanceof List) {
            if (requestCode == 500) {
                if (zfItems != null && retVal instanceof List) {
                    // clear then addAll keeps the list object the adapter was built with, so
                    // notifyDataSetChanged shows the new rows; an empty result leaves the list
                    // empty.
                    zfItems.clear();
                    zfItems.addAll((List) retVal);
                    zfAdapter.notifyDataSetChanged();
                    zfLoading.set(true);
                }
            } else if (requestCode == 501) {
                if (dfItems != null && retVal instanceof List) {
                    dfItems.clear();
                    dfItems.addAll((List) retVal);
                    dfAdapter.notifyDataSetChanged();
                    dfLoading.set(true);
                }
            } else if (requestCode == 502) {
                if (zhenfItems != null && retVal instanceof List) {
                    zhenfItems.clear();
                    zhenfItems.addAll((List) retVal);
                    zhenfAdapter.notifyDataSetChanged();
                    zhfuLoading.set(true);
                }
            } else if (requestCode == 503) {
                if (hsItems != null && retVal instanceof List) {
                    hsItems.clear();
                    hsItems.addAll((List) retVal);
                    hsLoading.set(true);
                    hsAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == 504) {
                // otherLoading must return to true here, otherwise requestOtherList would never
                // send again and the timer ticks would stop refreshing the grid.
                otherLoading.set(true);
                if (otherItems != null && retVal instanceof List) {
                    otherItems.clear();
                    otherItems.addAll((List) retVal);
                    otherAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == 71) {
                if (conceptItems != null && retVal instanceof List) {
                    conceptItems.clear();
                    conceptItems.addAll((List) retVal);
                    // The concept and industry adapters were built without a list, so they receive
                    // it through setOtherList rather than notifyDataSetChanged.
                    conceptAdapter.setOtherList(conceptItems);
                    conceptLoading.set(true);
                }
            } else if (requestCode == 508) {
                if (indusItems != null && retVal instanceof List) {
                    indusItems.clear();
                    indusItems.addAll((List) retVal);
                    indusAdapter.setOtherList(indusItems);
                    indusLoading.set(true);
                }
            }


        }
    }

    @Override
    public void requestFail(Object errorNo, int requestCode) {
        // A failure also ends the refresh and resets the matching flag so a later call can send
        // again; for code 504 this keeps the timer-driven refresh from staying blocked.
        finishRefresh();
        if (requestCode == 500) {
            zfLoading.set(true);
        } else if (requestCode == 501) {
            dfLoading.set(true);
        } else if (requestCode == 502) {
            zhfuLoading.set(true);
        } else if (requestCode == 503) {
            hsLoading.set(true);
        } else if (requestCode == 504) {
            otherLoading.set(true);
        } else if (requestCode == 71) {
            conceptLoading.set(true);
        } else if (requestCode == 508) {
            indusLoading.set(true);
        }
    }

    @Override
    public void loadData() {
        // Reloads the zf list and the other grid after the base class's loadData; any exception
        // thrown while starting them is printed and swallowed, so the caller never sees it.
        super.loadData();
        try {
            zhfuLoading.set(true);
            requestZfList();
            requestOtherList();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends request 504 only when otherLoading is true, clearing it first, so a timer tick that
     * comes before the previous answer is skipped.
     */
    final void requestOtherList() {
        if (otherLoading.get()) {
            otherLoading.set(false);
            Map params = new HashMap();
            DataRequest request = new DataRequest(504, this, params);
            request.startRequest();
        }

    }

    /**
     * Sends request 500 for ten rows; unlike requestOtherList it sends even while an earlier one
     * is pending, and only clears zfLoading.
     */
    public void requestZfList() {
        zfLoading.set(false);
        Map params = new HashMap();
        params.put("rowOfPage", "10");
        DataRequest request = new DataRequest(500, this, params);
        request.startRequest();
    }

    /**
     * Same pattern as requestZfList with code 501, answered into dfItems.
     */
    public void requestDfList() {
        dfLoading.set(false);
        Map params = new HashMap();
        params.put("rowOfPage", "10");
        DataRequest request = new DataRequest(501, this, params);
        request.startRequest();
    }

    /**
     * Same pattern with code 503, answered into hsItems.
     */
    public void requestHsList() {
        hsLoading.set(false);
        Map params = new HashMap();
        params.put("rowOfPage", "10");
        DataRequest request = new DataRequest(503, this, params);
        request.startRequest();
    }

    /**
     * Same pattern with code 502, answered into zhenfItems.
     */
    public void requestZhfuList() {
        zhfuLoading.set(false);
        Map params = new HashMap();
        params.put("rowOfPage", "10");
        DataRequest request = new DataRequest(502, this, params);
        request.startRequest();
    }

    /**
     * Concept data comes from ArticleTask with code 71 and its own paging keys num_PerPage and
     * cur_page: six items from the first page.
     */
    public void requestConceptList() {
        conceptLoading.set(false);
        Map params = new HashMap();
        params.put("num_PerPage", "6");
        params.put("cur_page", "1");
        ArticleTask request = new ArticleTask(71, this, params);
        request.startRequest();
    }

    /**
     * Code 508 asks for six rows of the first page with bkType "1"; each row arrives as a String
     * array, as IndustryItemClickListener casts it.
     */
    public void requestIndusList() {
        indusLoading.set(false);
        Map params = new HashMap();
        params.put("rowOfPage", "6");
        params.put("curPage", "1");
        params.put("bkType", "1");
        DataRequest request = new DataRequest(508, this, params);
        request.startRequest();
    }

    @Override
    protected void initViewById(View root) {
        // Each lookup is cast to the widget type the layout is expected to hold, so an id on a
        // different widget type throws ClassCastException here.
        zfListView = (ListView) $(R.id.zf_lv);
        dfListView = (ListView) $(R.id.df_lv);
        hsListView = (ListView) $(R.id.hs_lv);
        zhenfListView = (ListView) $(R.id.zhenf_lv);
        scrollView = (ScrollView) $(R.id.scroll_View);
        loadingView = (CircleLoadingView) $(R.id.loading_view);

        // Each list adapter wraps the fragment's own list instance, which lets requestSuccess
        // refill in place; zf and df use colored change cells, hs and zhenf plain ones.
        zfAdapter = new UpDownStockAdapter(zfItems);
        zfListView.setAdapter(zfAdapter);
        dfAdapter = new UpDownStockAdapter(dfItems);
        dfListView.setAdapter(dfAdapter);
        hsAdapter = new HuShenStockAdapter(hsItems);
        hsListView.setAdapter(hsAdapter);
        zhenfAdapter = new HuShenStockAdapter(zhenfItems);
        zhenfListView.setAdapter(zhenfAdapter);
        // Header rows toggle their section in onClick, and the "more" labels open full list
        // screens.
        $(R.id.tv_zfb_more).setOnClickListener(this);
        $(R.id.rl_zfb).setOnClickListener(this);
        $(R.id.rl_dfb).setOnClickListener(this);
        $(R.id.rl_hsl).setOnClickListener(this);
        $(R.id.rl_zhfu).setOnClickListener(this);
        $(R.id.tv_hot_concept_more).setOnClickListener(this);
        $(R.id.tv_hot_indus_more).setOnClickListener(this);

        $(R.id.tv_dfb_more).setOnClickListener(this);
        $(R.id.tv_hsl_more).setOnClickListener(this);
        $(R.id.tv_zhfu_more).setOnClickListener(this);
        $(R.id.rl_hot_indus).setOnClickListener(this);
        $(R.id.rl_hot_concept).setOnClickListener(this);
        // Each row listener looks up the tapped row by position in the same list its adapter
        // shows.
        zfListView.setOnItemClickListener(new ZfItemClickListener(this));
        dfListView.setOnItemClickListener(new DfItemClickListener(this));
        hsListView.setOnItemClickListener(new HsItemClickListener(this));
        zhenfListView.setOnItemClickListener(new ZhfuItemClickListener(this));
        // Grid item listeners are attached later in initListener, which needs these grids assigned
        // here first.
        otherGrid = (GridView) $(R.id.hushen_gridview_other);
        otherAdapter = new HuShenGridViewAdapter(mContext, otherItems);
        otherGrid.setAdapter(otherAdapter);
        indusGrid = (GridView) $(R.id.gv_hot_indus);
        indusAdapter = new HuShenHotGVAdapter(mContext);

        indusGrid.setAdapter(indusAdapter);

        conceptGrid = (GridView) $(R.id.gv_hot_concept);
        conceptAdapter = new HuShenHotConceptAdapter(mContext);

        conceptGrid.setAdapter(conceptAdapter);


    }

    /**
     * Adapter for the zf and df lists: each row shows code, name, price and a change cell whose
     * text and background depend on the sign.
     */
    class UpDownStockAdapter extends TelbeMexAdapter {
        List items = null;
        int normalTextColor = getColorRes(R.color.stock_normal_color);
        protected int upColor;
        protected int downColor;
        private int flatBgColor;
        protected int normalColor;

        public UpDownStockAdapter(List items) {
            this.items = items;
            upColor = getColorRes(R.color.stock_up_color);
            downColor = getColorRes(R.color.stock_down_color_s);
            flatBgColor = getColorRes(R.color.stock_normal_color_bg);
            normalColor = getColorRes(R.color.stock_normal_color);
        }

        @Override
        public int getCount() {
            // A null list shows as an empty list instead of throwing.
            return items == null ? 0 : items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StockViewHolder holder;
            // Rows are recycled: a row is inflated and its views cached in a StockViewHolder tag
            // only when no convertView is passed in; otherwise the cached holder is reused.
            if (convertView == null) {
                convertView = View.inflate(mContext,
                        R.layout.item_listview_main_single_stock_layout, null);
                holder = new StockViewHolder();
                holder.codeView = (TextView) convertView.findViewById(R.id.code);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.priceView = (TextView) convertView.findViewById(R.id.price);
                holder.upPercentView = (TextView) convertView.findViewById(R.id.uppercent);
                holder.divider = convertView.findViewById(R.id.div_view);
                convertView.setTag(holder);
            } else {
                holder = (StockViewHolder) convertView.getTag();
            }
            PriceInfo data = (PriceInfo) items.get(position);
            holder.codeView.setText(data.getCode());
            holder.nameView.setText(data.getName());
            double uppercent = data.getUppercent();
            holder.upPercentView.setText(uppercent + "%");
            holder.priceView.setText(data.getNow() + "");
            // The sign picks text and background: 1.5 shows "+1.5%" on upColor, -2.0 shows "-2.0%"
            // on downColor, 0.0 shows "0.0%" on flatBgColor. Every branch sets the background
            // because a recycled row would otherwise keep its old color.
            if (uppercent > 0) {

                holder.upPercentView.setText("+" + uppercent + "%");
                holder.upPercentView.setBackgroundColor(upColor);
            } else if (uppercent < 0) {
                holder.upPercentView.setText(uppercent + "%");
                holder.upPercentView.setBackgroundColor(downColor);
            } else {
                holder.upPercentView.setText(uppercent + "%");
                holder.upPercentView.setBackgroundColor(flatBgColor);
            }


            // The last row hides its divider: with ten items position 9 hides it and 0 to 8 show
            // it; the else branch undoes a hide left on a recycled row.
            if (position == items.size() - 1) {
                hideView(holder.divider);
            } else {
                showView(holder.divider);
            }
            return convertView;
        }
    }

    /**
     * Adapter for the hs and zhenf lists; it fills code, name, price and change text with no
     * coloring.
     */
    class HuShenStockAdapter extends TelbeMexAdapter {
        List items = null;
        int normalColor = getColorRes(R.color.stock_normal_color);

        public HuShenStockAdapter(List items) {
            this.items = items;

        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StockViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(mContext,
                        R.layout.item_listview_hushen_stock_layout, null);
                holder = new StockViewHolder();
                holder.codeView = (TextView) convertView.findViewById(R.id.code);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.priceView = (TextView) convertView.findViewById(R.id.price);
                holder.upPercentView = (TextView) convertView.findViewById(R.id.uppercent);
                holder.addOptionView = (ImageView) convertView.findViewById(R.id.add_option);
                holder.divider = convertView.findViewById(R.id.div_view);
                convertView.setTag(holder);
            } else {
                holder = (StockViewHolder) convertView.getTag();
            }
            PriceInfo data = (PriceInfo) items.get(position);
            holder.codeView.setText(data.getCode());
            holder.nameView.setText(data.getName());
            double uppercent = data.getUppercent();
            // The change is shown as the raw double plus a percent sign, e.g. 3.2 as "3.2%", with
            // no plus sign.
            holder.upPercentView.setText(uppercent + "%");
            holder.priceView.setText(data.getNow() + "");


            if (position == items.size() - 1) {
                hideView(holder.divider);
            } else {
                showView(holder.divider);
            }

            return convertView;
        }
    }

    /**
     * Cached child views of one row, stored as the row's tag so getView skips findViewById when a
     * row is reused.
     */
    class StockViewHolder {
        TextView codeView;
        TextView nameView;
        TextView upPercentView;
        TextView priceView;
        ImageView addOptionView;
        View divider;
    }

    @Override
    public void onClick(View v) {
        // The "more" labels open MarketCommonListActivity with type 1 to 4 or
        // HotCommomListActivity with type 1 or 2; the header rows toggle their list or grid.
        int i = v.getId();
        if (i == R.id.tv_zfb_more) {//涨幅榜
            Intent intent = new Intent(mContext, MarketCommonListActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);

        } else if (i == R.id.tv_dfb_more) {//跌幅榜
            Intent intent = new Intent(mContext, MarketCommonListActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        } else if (i == R.id.tv_hsl_more) {//换手榜
            Intent intent = new Intent(mContext, MarketCommonListActivity.class);
            intent.putExtra("type", 3);
            startActivity(intent);
        } else if (i == R.id.tv_zhfu_more) {//振幅榜
            Intent intent = new Intent(mContext, MarketCommonListActivity.class);
            intent.putExtra("type", 4);
            startActivity(intent);
        } else if (i == R.id.tv_hot_concept_more) {//热门概念
            Intent intent = new Intent(mContext, HotCommomListActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (i == R.id.tv_hot_indus_more) {//热门行业
            Intent intent = new Intent(mContext, HotCommomListActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        } else if (i == R.id.rl_zfb) {
            if (zfListView.getVisibility() == View.VISIBLE) {
                zfListView.setVisibility(View.GONE);
                ((ImageView) $(R.id.iv_zfb_arrow)).setBackgroundResource(R.drawable.ic_arrow_right);
            } else {
                zfListView.setVisibility(View.VISIBLE);
                ((ImageView) $(R.id.iv_zfb_arrow)).setBackgroundResource(R.drawable.ic_arrow_bottom);

            }
        } else if (i == R.id.rl_dfb) {
            if (dfListView.getVisibility() == View.VISIBLE) {
                dfListView.setVisibility(View.GONE);
                ((ImageView) $(R.id.iv_dfb_arrow)).setBackgroundResource(R.drawable.ic_arrow_right);
            } else {
                dfListView.setVisibility(View.VISIBLE);
                ((ImageView) $(R.id.iv_dfb_arrow)).setBackgroundResource(R.drawable.ic_arrow_bottom);
            }
        } else if (i == R.id.rl_hsl) {
            if (hsListView.getVisibility() == View.VISIBLE) {
                hsListView.setVisibility(View.GONE);
                ((ImageView) $(R.id.iv_hsl_arrow)).setBackgroundResource(R.drawable.ic_arrow_right);
            } else {
                hsListView.setVisibility(View.VISIBLE);
                ((ImageView) $(R.id.iv_hsl_arrow)).setBackgroundResource(R.drawable.ic_arrow_bottom);
            }
        } else if (i == R.id.rl_zhfu) {
            if (zhenfListView.getVisibility() == View.VISIBLE) {
                zhenfListView.setVisibility(View.GONE);
                ((ImageView) $(R.id.iv_zhfu_arrow)).setBackgroundResource(R.drawable.ic_arrow_right);
            } else {
                zhenfListView.setVisibility(View.VISIBLE);
                ((ImageView) $(R.id.iv_zhfu_arrow)).setBackgroundResource(R.drawable.ic_arrow_bottom);
            }
        } else if (i == R.id.rl_hot_concept) {
            if (conceptGrid.getVisibility() == View.VISIBLE) {
                conceptGrid.setVisibility(View.GONE);
                ((ImageView) $(R.id.iv_hot_concept)).setBackgroundResource(R.drawable.ic_arrow_right);
            } else {
                conceptGrid.setVisibility(View.VISIBLE);
                ((ImageView) $(R.id.iv_hot_concept)).setBackgroundResource(R.drawable.ic_arrow_bottom);
            }
        } else if (i == R.id.rl_hot_indus) {
            if (indusGrid.getVisibility() == View.VISIBLE) {
                indusGrid.setVisibility(View.GONE);
                ((ImageView) $(R.id.iv_hot_indus)).setBackgroundResource(R.drawable.ic_arrow_right);
            } else {
                indusGrid.setVisibility(View.VISIBLE);
                ((ImageView) $(R.id.iv_hot_indus)).setBackgroundResource(R.drawable.ic_arrow_bottom);
            }
        }
    }

    /**
     * 打开单个股票画面
     *
     * @param priceInfo
     */
    public void openStockChart(PriceInfo priceInfo) {
        // Uses getActivity() as context and passes code, market and name, the same three extras
        // OtherItemClickListener sends to the index screen.
        Intent intent = new Intent(getActivity(),
                NormalStockChartActivity.class);
        intent.putExtra("code", priceInfo.getCode());
        intent.putExtra("market", priceInfo.getMarket());
        intent.putExtra("name", priceInfo.getName());
        startActivity(intent);
    }

    @Override
    protected void initListener() {
        // Must run after initViewById has assigned these grids; a null grid here would throw
        // NullPointerException.
        otherGrid.setOnItemClickListener(new OtherItemClickListener(this));
        indusGrid.setOnItemClickListener(new IndustryItemClickListener(this));
        conceptGrid.setOnItemClickListener(new ConceptItemClickListener(this));
    }


    // //////////////////自动刷新//////////////////////
    protected void startAutoRefresh() {
        // Scrolls back to the top each time refresh starts, that is, each time the fragment is
        // shown.
        scrollToTop();
        // 停止之前的任务
        if (refreshTimer != null && refreshTimerTask != null) {
            refreshTimer.cancel();
            refreshTimerTask.cancel();
        }
        refreshTimer = new Timer();
        refreshTimerTask = new MainRefreshTask();
        // First run after 2000 ms, then every 5000 ms.
        refreshTimer.schedule(refreshTimerTask, 2000, 5 * 1000);

        if (indusTimer != null && indusTimerTask != null) {
            indusTimer.cancel();
            indusTimerTask.cancel();
        }
        indusTimer = new Timer();
        // OtherListRefreshTask calls requestOtherList on this Timer's own thread, gated by the
        // fragment's visibility and by otherLoading.
        indusTimerTask = new OtherListRefreshTask(this);
        indusTimer.schedule(indusTimerTask, 2000, 5 * 1000);


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.log("onHiddenChanged", getClass().getSimpleName() + (hidden ? "隐藏"
                        : "显示"));
        if (hidden) {
            // 停止刷新
            stopAutoRefresh();
        } else {
            startAutoRefresh();
        }
    }

    protected void stopAutoRefresh() {
        // Fields are nulled after cancelling, so a later startAutoRefresh finds nothing to cancel
        // and a stopped fragment keeps no timer thread.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimerTask.cancel();
        }
        refreshTimerTask = null;
        refreshTimer = null;
        if (indusTimer != null && indusTimerTask != null) {
            indusTimer.cancel();
            indusTimerTask.cancel();
        }
        indusTimer = null;
        indusTimerTask = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint starts and stops the timers like onHiddenChanged does; both paths
        // can fire, which startAutoRefresh handles by cancelling first.
        if (isVisibleToUser) {
            // fragment显示
            startAutoRefresh();
        } else {
            // fragment隐藏
            stopAutoRefresh();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // All seven requests go out together; requestSuccess matches each answer by its request
        // code, so the order they come back in does not matter.
        requestOtherList();
        requestZfList();
        requestDfList();
        requestHsList();
        requestZhfuList();
        requestConceptList();
        requestIndusList();


    }

    public void scrollToTop() {
        if (scrollView != null) {
            // The ScrollView is made focusable and takes focus before scrolling to 0,0, so focus
            // is not left on a child list inside it.
            scrollView.setFocusable(true);
            scrollView.setFocusableInTouchMode(true);
            scrollView.requestFocus();
            scrollView.scrollTo(0, 0);
        }
    }


}
