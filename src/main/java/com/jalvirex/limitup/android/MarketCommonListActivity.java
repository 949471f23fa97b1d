/*
 * Shows one ranked list of stocks, picked by the intent's "type" extra (1 to 4), and pages through
 * it with DataRequest. onResume schedules a one-shot timer task. Scrolling to the end calls
 * onLoadMore, which raises currentPage and calls loadPage with code 506. Clicking the type label
 * calls loadPage with code 505. onDataLoaded replaces the list for 505 and appends to it for 506,
 * while onDataError steps a failed page back. canLoadMore is cleared before each load-more request
 * and set again in both callbacks, so only one page is requested at a time. Tapping a row opens
 * NormalStockChartActivity with that stock's code, market and name.
 */
package com.jalvirex.limitup.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import app.dayinfo.DataRequest;

import com.jalvirex.limitup.android.bean.PriceInfo;
import com.jalvirex.limitup.android.widget.CircleLoadingView;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.adapter.TelbeMexAdapter;
import com.telbemex.framework.common.LogUtil;
import com.telbemex.framework.module.ui.TelbeMexListView;
import com.telbemex.framework.module.ui.XListView;
import com.talvivex.stockview.NormalStockChartActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class MarketCommonListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    /**
     * 涨幅、跌幅、换手率、振幅
     */
    private int type;
    private TelbeMexListView listView;
    /**
     * Null until the first 505 response. That response's list becomes this field, and 506
     * responses are appended to it, so the adapter always reads this one reference.
     */
    private List priceList;
    private CommonStockAdapter adapter;
    private Timer timer;
    private TimerTask timerTask;
    public CircleLoadingView loadingView;

    private ImageView arrowView;

    AtomicBoolean isLoading = new AtomicBoolean(false);
    /**
     * Gate for load-more: it is false while a 506 request is in flight, and onLoadMore then only
     * stops the indicator.
     */
    private AtomicBoolean canLoadMore = new AtomicBoolean(true);

    /**
     * One-based page number: raised before each load-more, lowered again on failure, and reset to
     * 1 when the sort label is clicked.
     */
    int currentPage = 1;
    int sortState = 1;//0,1,2三种排序状态，默认1

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0. getTypeName then returns an empty string and loadPage adds no
        // sort fields.
        type = getIntent().getIntExtra("type", 0);
        // The layout must be set before initViews, because every findView there looks inside it.
        setContentView(R.layout.activity_market_industry_layout);
        initViews();

    }

    protected void initViews() {
        listView = (TelbeMexListView) findView(R.id.lv);
        adapter = new CommonStockAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setPullLoadEnable(true);
        arrowView= (ImageView)findView(R.id.iv_arrow);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        listView.setTopAndBottomBg(getResColor(R.color.white_font_color));
        loadingView = (CircleLoadingView) findView(R.id.loading_view);
        TextView typeView=(TextView)findView(R.id.tv_type_name);
        // The label shows the bare ranking name; initTitleBar adds the suffix for the title.
        typeView.setText(getTypeName());
    }

    @Override
    public void onDataLoaded(Object value, int requestType) {
        isLoading.set(false);
        if (requestType == 505) {//刷新列表，重新加载
            loadingView.hiden();
            // instanceof is already false for null, so any non-list response shows the error view
            // and keeps the old list.
            if (value != null && value instanceof List<?>){
                priceList = (List<?>) value;
                adapter.notifyDataSetChanged();
            }else {
                loadingView.showLoadingError();
            }
        } else if (requestType == 506) {//加载更多
            // Re-armed even when the response is not a list; in that case currentPage stays
            // advanced and nothing is appended.
            canLoadMore.set(true);
            if (value != null && value instanceof List<?>) {
                @SuppressWarnings("unchecked")
                List<PriceInfo> prices = (List<PriceInfo>) value;
                // Appends to the list from the last 505 response. onLoadMore only sends 506 when
                // that list is non-empty.
                priceList.addAll(prices);
                adapter.notifyDataSetChanged();
            }
            listView.stopLoadMore();
        }
    }

    @Override
    public void onDataError(Object value, int requestType) {
        // Only a failed full reload shows the error view. Other codes undo the page step, so a
        // failure on page 2 sets currentPage back to 1 and the next scroll asks for page 2 again.
        if (requestType == 505) {
            isLoading.set(false);
            loadingView.showLoadingError();
        }else{
            currentPage--;
            canLoadMore.set(true);
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    }

    /**
     * this.type picks the ranking, while the parameter type is the request code (505 or 506) that
     * onDataLoaded and onDataError switch on. The fifth field id always equals the sort id (1, 8
     * or 16). Types 1 and 2 differ only in order 0 versus 1, and any other type sends only
     * curPage.
     */
    void loadPage(int page, int type) {
        Map<String, String> params = new HashMap<String, String>();
        if(this.type==1){
            params.put("sort", "1");
            params.put("order", "0");
            params.put("field", "22:23:24:2:1:21:12:9");//1涨幅
        }else if(this.type==2){
            params.put("sort", "1");
            params.put("order", "1");
            params.put("field", "22:23:24:2:1:21:12:9");//1涨幅
        }else if(this.type==3){
            params.put("sort", "8");
            params.put("order", "0");
            params.put("field", "22:23:24:2:8:21:12:9");//8换手率
        }else if(this.type==4){
            params.put("sort", "16");
            params.put("order", "0");
            params.put("field", "22:23:24:2:16:21:12:9");//16振幅
        }

        // Added for every type, including 0, whose request carries only this field.
        params.put("curPage", String.valueOf(page));
        DataRequest dataRequest = new DataRequest(type, this, params);
        dataRequest.startRequest();
    }

    @Override
    public void onStop() {
        super.onStop();
        // timer and timerTask are created together in onResume, so checking one is enough. Both
        // are nulled because a cancelled java.util.Timer rejects new tasks, and onResume must
        // build fresh ones.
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
        timerTask = new IndustryRefreshTask(this);
        // One-shot run after 1 ms on the Timer's own background thread, not the UI thread.
        timer.schedule(timerTask, 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            // The row position is shifted down by one before indexing, so position 3 reads element
            // 2. A null list, a bad index or a wrong element type lands in the catch and is only
            // logged.
            PriceInfo info = (PriceInfo) priceList.get(position - 1);
            Intent intent = new Intent(context, NormalStockChartActivity.class);
            intent.putExtra("code", info.getCode());
            intent.putExtra("market", info.getMarket());
            intent.putExtra("name", info.getName());
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.log("onItemClick", e.getLocalizedMessage());
        }
    }

    @Override
    protected void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.title);
        // For type 1 this yields "涨幅榜"; for type 0 only the suffix "榜" is shown.
        title.setText(getTypeName()+"榜");
        ImageView left_image = (ImageView) findViewById(R.id.left_image);
        left_image.setVisibility(View.VISIBLE);
        left_image.setOnClickListener(new MarketCommonCloseListener(this));
    }

    /**
     * 获得榜单名称
     */
    public String getTypeName(){
    	if(type==1){
    		return "涨幅";
    	}else if(type==2){
    		return "跌幅";
    	}else if(type==3){
    		return "换手率";
    	}else if(type==4){
    		return "振幅";
    	}else{
    		return "";
    	}
    }
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        if (canLoadMore.get()) {
            // Nothing has loaded yet, so the indicator stops without raising currentPage.
            if (priceList == null || priceList.isEmpty()) {
                listView.stopLoadMore();
                return;
            }
            // Cleared before the request, so repeated scroll events do not queue extra pages.
            canLoadMore.set(false);
            currentPage++;
            loadPage(currentPage, 506);
        } else {
            listView.stopLoadMore();
        }
    }

    /**
     * Only the type label reacts. The loading view and the arrow change on every click, but the
     * list is cleared and reloaded only once a first list exists.
     */
    public void onClick(View v) {
        if(v.getId() == R.id.tv_type_name) {
            loadingView.showLoading();
            toggleSortArrow();
            if (priceList != null) {
                priceList.clear();
                adapter.notifyDataSetChanged();
                listView.stopLoadMore();
                canLoadMore.set(true);
                currentPage = 1;
                // Code 505 makes onDataLoaded replace the list instead of appending.
                loadPage(currentPage, 505);
            }
        }
    }

    /**
     * 排序改变
     */
    public void toggleSortArrow() {
        // Cycles the arrow tag "1" to "2" to "0" and back to "1", setting sortState to the new
        // tag's number. A null or unknown tag changes nothing.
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

    public void resetState() {
    }

    /**
     * Reads priceList on every call, so swapping the field and notifying is enough to redraw.
     */
    class CommonStockAdapter extends TelbeMexAdapter {
        int normalColor = getResColor(R.color.stock_normal_color);

        @Override
        public int getCount() {
            // Zero rows until the first list arrives.
            return priceList == null ? 0 : priceList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommonViewHolder holder;
            // The first time a row is inflated, its four text views are kept in a holder stored as
            // the view's tag. Recycled rows reuse that holder.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_listview_single_stock_layout, null);
                holder = new CommonViewHolder();
                holder.codeView = (TextView) convertView.findViewById(R.id.code);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.priceView = (TextView) convertView.findViewById(R.id.price);
                holder.upPercentView = (TextView) convertView.findViewById(R.id.uppercent);
                convertView.setTag(holder);
            } else {
                holder = (CommonViewHolder) convertView.getTag();
            }
            PriceInfo info = (PriceInfo) priceList.get(position);
            holder.codeView.setText(info.getCode());
            holder.nameView.setText(info.getName());
            double upPercent = info.getUppercent();

            // The raw double is printed, so 1.5 shows as "1.5%".
            holder.upPercentView.setText(upPercent + "%");
            holder.priceView.setText(info.getNow() + "");
            // Only the rise and fall rankings colour the percent by its sign: above 0 is up, below
            // 0 is down, and 0 is normal. Types 3 and 4 skip this step.
            if(type==1 || type==2){
            if (upPercent > 0) {
                normalColor = getResColor(R.color.stock_up_color);
            } else if (upPercent < 0) {
                normalColor = getResColor(R.color.stock_down_color);
            } else {
                normalColor = getResColor(R.color.stock_normal_color);
            }
            holder.upPercentView.setTextColor(normalColor);
            }
            return convertView;
        }
    }

    class CommonViewHolder {
        TextView codeView;
        TextView nameView;
        TextView priceView;
        TextView upPercentView;

    }

}
