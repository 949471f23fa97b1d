/*
 * Shows the stocks of one industry, or of one concept when the intent carries "conceptId", in a
 * pull list with a matching adapter. Industry mode sends DataRequest with codes 56, 57 and 58
 * (first load, pull refresh, load more). Concept mode sends ArticleTask with codes 73, 74 and 75
 * for the same roles. onDataLoaded replaces the list on a first load, puts new items at the top on
 * refresh, and appends on load-more. canLoadMore is one gate shared by refresh and load-more: it
 * is cleared before either request and set again in the callbacks, so while one is in flight the
 * other just stops its indicator.
 */
package com.jalvirex.limitup.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import app.dayinfo.ArticleTask;
import app.dayinfo.DataRequest;

import com.jalvirex.limitup.android.bean.HotConceptInfo;
import com.jalvirex.limitup.android.bean.PriceInfo;
import com.jalvirex.limitup.android.widget.CircleLoadingView;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.adapter.TelbeMexAdapter;
import com.telbemex.framework.common.LogUtil;
import com.telbemex.framework.module.ui.TelbeMexListView;
import com.telbemex.framework.module.ui.XListView;
import com.talvivex.stockview.NormalStockChartActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class MarketIndustryListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    /**
     * Sent as "bk_code" in industry requests; industryName becomes the title.
     */
    private String industryCode;
    private String industryName;
    private TelbeMexListView listView;
    /**
     * Holds PriceInfo items in industry mode; conceptList holds HotConceptInfo items in concept
     * mode. Both stay null until their first response.
     */
    private List<?> stockList;
    private List<?> conceptList;
    private IndustryStockAdapter stockAdapter;
    private IndustryConceptAdapter conceptAdapter;
    private Timer timer;
    private TimerTask timerTask;
    public CircleLoadingView loadingView;

    AtomicBoolean isLoading = new AtomicBoolean(false);
    /**
     * Shared by onRefresh and onLoadMore, so only one of them has a request outstanding at any
     * time.
     */
    private AtomicBoolean canLoadMore = new AtomicBoolean(true);

    /**
     * Null selects industry mode. onCreate, onItemClick, onRefresh and onLoadMore all branch on
     * it.
     */
    String conceptId;
    /**
     * Only load-more moves this. Refresh always asks for page 1 and leaves it alone, so the next
     * load-more continues after the last appended page.
     */
    int currentPage = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_industry_layout);
        industryName = getIntent().getStringExtra("name");
        industryCode = getIntent().getStringExtra("code");
        conceptId = getIntent().getStringExtra("conceptId");
        initViews();
    }

    protected void initViews() {
        listView = (TelbeMexListView) findView(R.id.lv);
        stockAdapter = new IndustryStockAdapter();
        conceptAdapter = new IndustryConceptAdapter();
        // Both adapters are built, but only the one for the current mode is attached; the other
        // one's notify calls have no visible effect.
        if (conceptId == null) {
            listView.setAdapter(stockAdapter);
        } else {
            listView.setAdapter(conceptAdapter);
        }

        listView.setOnItemClickListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        loadingView = (CircleLoadingView) findView(R.id.loading_view);
    }

    @Override
    public void onDataLoaded(Object value, int requestType) {
        isLoading.set(false);
        // Hidden for every response first, so the error branches below show it again over an empty
        // list.
        loadingView.hiden();
        if (requestType == 56) {//刷新列表，重新加载
            if (value != null && value instanceof List<?>)
            {
                stockList = ((List<?>) value);
                stockAdapter.notifyDataSetChanged();
            }else
            {
                loadingView.showLoadingError();
            }
        } else if (requestType == 73) {
            if (value != null && value instanceof List<?>) {
                conceptList = ((List<?>) value);
                conceptAdapter.notifyDataSetChanged();
            } else {
                loadingView.showLoadingError();
            }
        } else if (requestType == 57) {//下拉刷新
            // Items are walked from last to first and each new one is put at index 0, so new items
            // keep the response order at the top. With response [A,B,C] and list [B,X]: C gives
            // [C,B,X], B is already present (per the element's equals) and skipped, then A gives
            // [A,C,B,X].
            if (value instanceof List<?>) {
                List<PriceInfo> prices = (List<PriceInfo>) value;
                int size = prices.size();
                if (size > 0) {
                    // A refresh may come before any first load, so the list is created here.
                    if (stockList == null) {
                        stockList = new ArrayList<PriceInfo>();
                    }
                    for (int i = size - 1; i >= 0; i--) {
                        PriceInfo price = prices.get(i);
                        if (!stockList.contains(price)) {
                            @SuppressWarnings("unchecked")
							List<PriceInfo> tStockList = (List<PriceInfo>) stockList;
							tStockList.add(0, price);
                        }
                    }
                    stockAdapter.notifyDataSetChanged();
                    // The response list is emptied once its items have been copied into stockList.
                    prices.clear();
                }
            }
            // Runs even for a non-list response, so the refresh indicator always stops and the
            // gate reopens.
            listView.stopRefresh();
            canLoadMore.set(true);
        } else if (requestType == 74) {
            if (value instanceof List<?>) {
                List<HotConceptInfo> conceptInfos = (List<HotConceptInfo>) value;
                int size = conceptInfos.size();
                if (size > 0) {
                    if (conceptList == null) {
                        conceptList = new ArrayList<HotConceptInfo>();
                    }
                    for (int i = size - 1; i >= 0; i--) {
                        HotConceptInfo price = conceptInfos.get(i);
                        if (!conceptList.contains(price)) {
                            @SuppressWarnings("unchecked")
                            List<HotConceptInfo> tConceptInfos = (List<HotConceptInfo>) conceptList;
                            tConceptInfos.add(0, price);
                        }
                    }
                    conceptAdapter.notifyDataSetChanged();
                    conceptInfos.clear();
                }
            }
            listView.stopRefresh();
            canLoadMore.set(true);
        } else if (requestType == 58) {//加载更多
            if (value instanceof List<?>) {
                List<PriceInfo> prices = (List<PriceInfo>) value;
                @SuppressWarnings("unchecked")
				List<PriceInfo> tStockList = (List<PriceInfo>) stockList;
				tStockList.addAll(prices);
                stockAdapter.notifyDataSetChanged();

            }
            canLoadMore.set(true);
            listView.stopLoadMore();
        } else if (requestType == 75) {
            if (value instanceof List<?>) {
                List<HotConceptInfo> prices = (List<HotConceptInfo>) value;
                @SuppressWarnings("unchecked")
                List<HotConceptInfo> tConceptInfos = (List<HotConceptInfo>) conceptList;
                tConceptInfos.addAll(prices);
                conceptAdapter.notifyDataSetChanged();
            }
            canLoadMore.set(true);
            listView.stopLoadMore();
        }

    }

    @Override
    public void onDataError(Object value, int requestType) {
        // A failed initial load shows the error view. Any other failure releases canLoadMore, steps
        // a failed load-more page back, and closes both the refresh and load-more indicators.
        if (requestType == 56 || requestType == 73) {
            isLoading.set(false);
            loadingView.showLoadingError();
        } else {
            if (requestType == 58 || requestType == 75) {
                currentPage--;
            }
            canLoadMore.set(true);
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    }

    /**
     * The two services take different keys. Concept codes go to ArticleTask with
     * "label_level2_id", "cur_page" and a page size of 10, so loadPage(3, 75) sends cur_page "3".
     * All other codes go to DataRequest with the industry code, sort "1", order "0" and "curPage".
     */
    void loadPage(int page, int type) {
        Map<String, String> params = new HashMap<String, String>();
        if (type == 73 || type == 74 || type == 75) {
            params.put("label_level2_id", conceptId);
            params.put("cur_page", String.valueOf(page));
            params.put("num_PerPage", "10");
            ArticleTask articleTask = new ArticleTask(type, this, params);
            articleTask.startRequest();
        } else {
            params.put("bk_code", industryCode);
            params.put("sort", "1");
            params.put("order", String.valueOf(0));
            params.put("curPage", String.valueOf(page));
            DataRequest dataRequest = new DataRequest(type, this, params);
            dataRequest.startRequest();

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both are nulled after cancelling because a cancelled Timer cannot schedule again, so
        // onResume builds new ones.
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
        isLoading.set(false);
        timer = new Timer();
        timerTask = new IndustryListRefreshTask(this);
        // One-shot run 1 ms later on the Timer's background thread.
        timer.schedule(timerTask, 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            if (conceptId == null) {
                // The row position is shifted down by one before indexing; any exception from a
                // null list or a bad index is caught and logged below.
                PriceInfo info = (PriceInfo) stockList.get(position - 1);
                Intent intent = new Intent(context, NormalStockChartActivity.class);
                intent.putExtra("code", info.getCode());
                intent.putExtra("market", info.getMarket());
                intent.putExtra("name", info.getName());
                startActivity(intent);
            } else {
                HotConceptInfo info = (HotConceptInfo) conceptList.get(position - 1);
                Intent intent = new Intent(context, NormalStockChartActivity.class);
                // The stock id is split by position: market is characters 0 and 1, and code is
                // everything from index 3. For a 9-character id, the code is characters 3 to 8 and
                // index 2 is dropped. Ids shorter than 3 characters throw, and the catch logs it.
                intent.putExtra("code", info.getStockId().substring(3, info.getStockId().length()));
                intent.putExtra("market", info.getStockId().substring(0, 2));
                intent.putExtra("name", info.getStockName());
                startActivity(intent);
            }
        } catch (Exception e) {
            LogUtil.log("onItemClick", e.getLocalizedMessage());
        }
    }

    @Override
    protected void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(industryName);
        ImageView left_image = (ImageView) findViewById(R.id.left_image);
        left_image.setVisibility(View.VISIBLE);
        left_image.setOnClickListener(new IndustryListCloseListener(this));
    }

    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        // Closes the gate before a page-1 request with the refresh code of the current mode.
        if (canLoadMore.get()) {
            canLoadMore.set(false);
            if (conceptId == null) {
                loadPage(1, 57);
            } else {
                loadPage(1, 74);
            }
        } else {
            // A load-more or another refresh is still pending, so only the pull indicator is
            // closed.
            listView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (canLoadMore.get()) {
            if (conceptId == null) {
                // Nothing has loaded yet, so no page is requested and currentPage is left as is.
                if (stockList == null || stockList.isEmpty()) {
                    listView.stopLoadMore();
                    return;
                }
                canLoadMore.set(false);
                currentPage++;
                // Logs "false" here, since the gate was just closed.
                LogUtil.log("onLoadMore", canLoadMore.get() + "--------");
                loadPage(currentPage, 58);
            } else {
                if (conceptList == null || conceptList.isEmpty()) {
                    listView.stopLoadMore();
                    return;
                }
                canLoadMore.set(false);
                currentPage++;
                LogUtil.log("onLoadMore", canLoadMore.get() + "--------");
                loadPage(currentPage, 75);
            }

        } else {
            listView.stopLoadMore();
        }
    }

    /**
     * Draws PriceInfo rows and colours the percent by its sign (above 0 is up, below 0 is down, 0
     * is normal) in every row, using the shared item layout.
     */
    class IndustryStockAdapter extends TelbeMexAdapter {
        int normalColor = getResColor(R.color.stock_normal_color);

        @Override
        public int getCount() {
            return stockList == null ? 0 : stockList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IndustryViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_listview_single_stock_layout, null);
                holder = new IndustryViewHolder();
                holder.codeView = (TextView) convertView.findViewById(R.id.code);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.priceView = (TextView) convertView.findViewById(R.id.price);
                holder.upPercentView = (TextView) convertView.findViewById(R.id.uppercent);
                convertView.setTag(holder);
            } else {
                holder = (IndustryViewHolder) convertView.getTag();
            }
            PriceInfo info = (PriceInfo) stockList.get(position);
            holder.codeView.setText(info.getCode());
            holder.nameView.setText(info.getName());
            double upPercent = info.getUppercent();
            holder.upPercentView.setText(upPercent + "%");
            holder.priceView.setText(info.getNow() + "");
            if (upPercent > 0) {
                normalColor = getResColor(R.color.stock_up_color);
            } else if (upPercent < 0) {
                normalColor = getResColor(R.color.stock_down_color);
            } else {
                normalColor = getResColor(R.color.stock_normal_color);
            }
            holder.upPercentView.setTextColor(normalColor);
            return convertView;
        }
    }

    /**
     * Draws HotConceptInfo rows in the same item layout, taking its values from the concept's text
     * fields.
     */
    class IndustryConceptAdapter extends TelbeMexAdapter {
        int normalColor = getResColor(R.color.stock_normal_color);

        @Override
        public int getCount() {
            return conceptList == null ? 0 : conceptList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IndustryViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_listview_single_stock_layout, null);
                holder = new IndustryViewHolder();
                holder.codeView = (TextView) convertView.findViewById(R.id.code);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.priceView = (TextView) convertView.findViewById(R.id.price);
                holder.upPercentView = (TextView) convertView.findViewById(R.id.uppercent);
                convertView.setTag(holder);
            } else {
                holder = (IndustryViewHolder) convertView.getTag();
            }
            HotConceptInfo rankConceptInfo = (HotConceptInfo) conceptList.get(position);
            // Drops the first three characters of the stock id, matching the code that onItemClick
            // passes on.
            holder.codeView.setText(rankConceptInfo.getStockId().substring(3, rankConceptInfo.getStockId().length()));
            holder.nameView.setText(rankConceptInfo.getStockName());
            // The percent arrives as text and is parsed so its sign can pick the colour: "-2.5"
            // becomes -2.5, shows as "-2.5%", and takes the down colour.
            double upPercent = Double.parseDouble(rankConceptInfo.getStockUpPercent());
            holder.upPercentView.setText(upPercent + "%");
            // The price text is shown as received, without conversion.
            holder.priceView.setText(rankConceptInfo.getStockPrice());
            if (upPercent > 0) {
                normalColor = getResColor(R.color.stock_up_color);
            } else if (upPercent < 0) {
                normalColor = getResColor(R.color.stock_down_color);
            } else {
                normalColor = getResColor(R.color.stock_normal_color);
            }
            holder.upPercentView.setTextColor(normalColor);
            return convertView;
        }
    }

    /**
     * Used by both adapters, because both inflate the same row layout.
     */
    class IndustryViewHolder {
        TextView codeView;
        TextView nameView;
        TextView priceView;
        TextView upPercentView;
    }
}
