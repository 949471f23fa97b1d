/*
 * Lists either hot concepts (type 1) or hot industries (type 2), picked by the launching intent's
 * "type" extra, in a paged list with load-more. requestData sends a first-page or next-page
 * request, and onDataLoaded or onDataError receives the result by transaction id. A first page
 * replaces the backing list and a next page is appended to it; both adapters read those list
 * fields directly. page and canLoadMore make sure only one next-page request runs at a time, and
 * page is rolled back when a request fails. Tapping the change-percent header cycles the sort
 * state and reloads from page 1, and tapping a row opens MarketIndustryListActivity for that item.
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

import com.jalvirex.limitup.android.bean.HotConceptInfo;
import com.jalvirex.limitup.android.widget.CircleLoadingView;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.module.ui.TelbeMexListView;
import com.telbemex.framework.module.ui.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import app.dayinfo.ArticleTask;
import app.dayinfo.DataRequest;

public class HotCommomListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {
    private TelbeMexListView listView;
    /**
     * Industry rows as String[]: index 0 is the name, 1 the change percent, 2 the stock name, and
     * 5 the code passed on click.
     */
    private List stockList;
    /**
     * Concept rows as HotConceptInfo objects; replaced wholesale by a first-page result.
     */
    private List conceptList;
    private HotStockAdapter stockAdapter;
    private HotConceptAdapter conceptAdapter;
    public CircleLoadingView loadingView;

    private int upColor;
    private int downColor;
    private int normalColor;

    /**
     * Reset to false on resume and on a first-page error.
     */
    AtomicBoolean requesting = new AtomicBoolean(false);

    /**
     * Cleared when a next-page request goes out and set again on its result or error, so a second
     * load-more in the meantime only stops the footer.
     */
    private AtomicBoolean canLoadMore = new AtomicBoolean(true);
    /**
     * 1-based page number; reset to 1 whenever the sort changes.
     */
    int page = 1;
    private TimerTask timerTask;
    private Timer timer;
    /**
     * 1 selects concepts and 2 selects industries; with any other value no adapter is set and
     * load-more does nothing.
     */
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 0);
        setContentView(R.layout.activity_hot_industry_layout);
        initViews();
    }

    private void initViews() {
        stockList = new ArrayList<>();
        conceptList = new ArrayList<>();
        loadingView = findView(R.id.loading_view);
        listView = findView(R.id.lv);
        stockAdapter = new HotStockAdapter();
        conceptAdapter = new HotConceptAdapter();
        if (type == 1) {
            listView.setAdapter(conceptAdapter);
        } else if (type == 2) {
            listView.setAdapter(stockAdapter);
        }
        listView.setOnItemClickListener(this);
        listView.setPullLoadEnable(true);
        arrowView = findView(R.id.iv_arrow);
        // Pull-to-refresh stays off, which is why onRefresh is empty; only load-more pages through
        // data.
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        listView.setTopAndBottomBg(getResColor(R.color.white_font_color));
        upColor = context.getResources().getColor(R.color.stock_up_color);
        downColor = context.getResources().getColor(R.color.stock_down_color);
        normalColor = context.getResources().getColor(R.color.stock_normal_color);
    }

    /**
     * 1 is the unsorted default, 2 the up arrow and 0 the down arrow; only industry requests send
     * it.
     */
    int sortState = 1;

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Load-more runs only when the current list already has rows, so an empty first page never
        // asks for page 2.
        if (canLoadMore.get()) {
            if (type == 2) {
                if (stockList != null && !stockList.isEmpty()) {
                    canLoadMore.set(false);
                    // The page is advanced before the request; onDataError steps it back if the
                    // request fails, so a retry asks for the same page.
                    page++;
                    requestData(page, 509);
                } else {
                    listView.stopLoadMore();
                }
            } else if (type == 1) {
                if (conceptList != null && !conceptList.isEmpty()) {
                    canLoadMore.set(false);
                    page++;
                    requestData(page, 72);
                } else {
                    listView.stopLoadMore();
                }
            }
        } else {
            listView.stopLoadMore();
        }
    }

    // 71/72: concept list (first page / next page), 508/509: industry list (first page / next page)
    void requestData(int page, int unicode) {
        Map params = new HashMap();
        // Concept and industry requests take differently named paging keys, e.g. page 3 becomes
        // cur_page=3 for code 72 but curPage=3 for code 509.
        if (unicode == 71 || unicode == 72) {
            params.put("cur_page", String.valueOf(page));
            params.put("num_PerPage", "10");

            ArticleTask conceptTask = new ArticleTask(unicode,this,params);
            conceptTask.startRequest();
        } else if (unicode == 508 || unicode == 509) {
            params.put("rowOfPage", "10");
            params.put("curPage", String.valueOf(page));
            params.put("bkType", "1");
            // 2 (up arrow) lists the lowest change first; 0 and the default 1 the highest.
            params.put("order", sortState == 2 ? "1" : "0");

            DataRequest concept = new DataRequest(unicode,this,params);
            concept.startRequest();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // timer and timerTask are always set together in onResume, so a non-null timer means the
        // task exists too.
        if (timer != null) {
            timer.cancel();
            timerTask.cancel();
        }
        timerTask = null;
        timer = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        requesting.set(false);
        // A new Timer is made on each resume because a cancelled java.util.Timer cannot schedule
        // again; the task runs once, 1 ms later.
        timer = new Timer();
        timerTask = new IndustryRefreshTask2(this);
        timer.schedule(timerTask, 1l);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row indices are offset by one: position 0 is ignored and position 3 reads list element
        // 2.
        if (position < 1) {
            return;
        }
        Intent intent = new Intent(context, MarketIndustryListActivity.class);
        if (type == 1) {
            intent.putExtra("name", ((HotConceptInfo) conceptList.get(position - 1)).getConceptName());
            intent.putExtra("conceptId", ((HotConceptInfo) conceptList.get(position - 1)).getConceptId());
        } else if (type == 2) {
            // Industry rows pass element 0 as the name and element 5 as the code; concept rows
            // pass the name and conceptId instead.
            intent.putExtra("name", ((String[]) stockList.get(position - 1))[0]);
            intent.putExtra("code", ((String[]) stockList.get(position - 1))[5]);
        }
        startActivity(intent);
    }

    @Override
    protected void initTitleBar() {
        TextView tvTitle = (TextView) findViewById(R.id.title);
        TextView hotTxtView = (TextView) findViewById(R.id.hot_name_tv);
        if (type == 1) {
            hotTxtView.setText("概念名称");
            tvTitle.setText("热门概念");
        } else if (type == 2) {
            hotTxtView.setText("行业名称");
            tvTitle.setText("热门行业");
        }
        ImageView leftImg = (ImageView) findViewById(R.id.left_image);
        leftImg.setVisibility(View.VISIBLE);
        leftImg.setOnClickListener(new HotListFinishListener(this));
    }

    @Override
    protected void onDataLoaded(Object result, int transId) {

        // First-page results replace the list reference; the adapter picks up the new list because
        // it reads the field on every call.
        if (transId == 71) {
            loadingView.hiden();
            if (result != null && result instanceof List) {
                List list = (List) result;
                conceptList = list;
                conceptAdapter.notifyDataSetChanged();
            } else {
                loadingView.showLoadingError();
            }
            listView.stopLoadMore();
        } else if (transId == 72) {
            // Next-page results re-enable load-more even when the result is not a List, so a bad
            // page does not block later ones.
            canLoadMore.set(true);
            if (result != null && result instanceof List) {
                List list = (List) result;
                conceptList.addAll(list);
                conceptAdapter.notifyDataSetChanged();
            }
            listView.stopLoadMore();
        } else if (transId == 508) {
            loadingView.hiden();
            if (result != null && result instanceof List) {
                List list = (List) result;
                stockList = list;
                stockAdapter.notifyDataSetChanged();
            } else {
                loadingView.showLoadingError();
            }

        } else if (transId == 509) {
            canLoadMore.set(true);
            if (result != null && result instanceof List) {
                List list = (List) result;
                stockList.addAll(list);
                stockAdapter.notifyDataSetChanged();
            }
            listView.stopLoadMore();
        }

    }

    @Override
    protected void onDataError(Object result, int transId) {
        // First-page failures show the error view, while any other transaction rolls back the page
        // for 72/509 and releases load-more.
        if (transId == 71 || transId == 508) {
            requesting.set(false);
            loadingView.showLoadingError();
        } else {
            if (transId == 72 || transId == 509) {
                page--;
            }
            canLoadMore.set(true);
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    }

    private ImageView arrowView;

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.up_percent_tv:
                loadingView.showLoading();
                // The sort state is changed before the reload, so the page-1 request already
                // carries the new order.
                changeSortOrder();
                if (type == 1) {
                    if (conceptList != null) {
                        conceptList.clear();
                        conceptAdapter.notifyDataSetChanged();
                        listView.stopLoadMore();
                        canLoadMore.set(true);
                        page = 1;
                        // The concept request does not send sortState, so for type 1 this reload
                        // fetches the same order again.
                        requestData(page, 71);
                    }
                } else if (type == 2) {
                    if (stockList != null) {
                        stockList.clear();
                        stockAdapter.notifyDataSetChanged();
                        listView.stopLoadMore();
                        canLoadMore.set(true);
                        page = 1;
                        requestData(page, 508);
                    }
                }

                break;
            default:
                break;
        }
    }

    public void changeSortOrder() {
        // Tags cycle 1 → 2 → 0 → 1: up arrow, then down arrow, then no arrow; any other tag leaves
        // everything unchanged.
        if ("2".equals(arrowView.getTag())) {
            arrowView.setTag("0");
            sortState = 0;
            arrowView.setBackgroundResource(R.drawable.ic_down_arrow);
        } else if ("1".equals(arrowView.getTag())) {
            arrowView.setTag("2");
            sortState = 2;
            arrowView.setBackgroundResource(R.drawable.ic_up_arrow);
        } else if ("0".equals(arrowView.getTag())) {
            sortState = 1;
            arrowView.setTag("1");
            arrowView.setBackgroundDrawable(null);
        }

    }

    /**
     * Reads stockList from the activity on each call instead of keeping its own copy.
     */
    class HotStockAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return stockList.size();
        }

        @Override
        public Object getItem(int position) {
            return stockList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_listview_hot_stock_layout, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
                holder.upPercentView = (TextView) convertView.findViewById(R.id.uppercent_tv);
                holder.stockView = (TextView) convertView.findViewById(R.id.hot_stock_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String[] item = (String[]) stockList.get(position);
            holder.nameView.setText(item[0]);
            holder.stockView.setText(item[2]);
            String upPercent = (item[1]);

            // item[1] must parse as a double: "1.25" shows "+1.25%" in upColor, "-0.5" shows
            // "-0.5%" in downColor, and "0" shows "0%" in normalColor.
            int color = Double.valueOf(upPercent) > 0 ? upColor : (Double.valueOf(upPercent) < 0 ? downColor : normalColor);
            String prefix = Double.valueOf(upPercent) > 0 ? "+" : "";
            holder.upPercentView.setText(prefix + item[1] + "%");
            holder.upPercentView.setTextColor(color);
            return convertView;
        }
    }

    class HotConceptAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return conceptList.size();
        }

        @Override
        public Object getItem(int position) {
            return conceptList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_listview_hot_stock_layout, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
                holder.upPercentView = (TextView) convertView.findViewById(R.id.uppercent_tv);
                holder.stockView = (TextView) convertView.findViewById(R.id.hot_stock_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Shares the industry row layout and ViewHolder, filled from HotConceptInfo getters
            // and using the same sign-based colouring.
            HotConceptInfo item = (HotConceptInfo) conceptList.get(position);
            holder.nameView.setText(item.getConceptName());
            holder.stockView.setText(item.getStockName());
            String upPercent = (item.getConceptUpPercent());

            int color = Double.valueOf(upPercent) > 0 ? upColor : (Double.valueOf(upPercent) < 0 ? downColor : normalColor);
            String prefix = Double.valueOf(upPercent) > 0 ? "+" : "";
            holder.upPercentView.setText(prefix + item.getConceptUpPercent() + "%");
            holder.upPercentView.setTextColor(color);
            return convertView;
        }

    }

    /**
     * Cached on each recycled row view via setTag, so findViewById runs only when a row is first
     * inflated.
     */
    class ViewHolder {
        TextView nameView;
        TextView upPercentView;
        TextView stockView;
    }
}
