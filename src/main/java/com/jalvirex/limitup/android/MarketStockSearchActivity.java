/*
 * Searches stocks as the user types and lists the matches, with a custom stock-code keyboard
 * floating as a separate window at the bottom of the screen. onCreate wires the input box, the
 * result list and the adapter, then setupKeyboard attaches the keyboard overlay. Each text change
 * runs searchStock, which bumps requestSeq, clears the shown rows and sends a request;
 * onDataLoaded accepts a reply only if it answers the latest sequence number. Tapping a row opens
 * a chart screen chosen by the stock type. The overlay lives in the WindowManager rather than the
 * activity layout, so closeSearch or onDestroy has to remove it.
 */
package com.jalvirex.limitup.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.dayinfo.DataRequest;
import app.stock.StockCodeKeyboard;
import app.stock.StockOptionHelper;

import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.PriceInfo;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.adapter.TelbeMexAdapter;
import com.talvivex.stockview.NormalStockChartActivity;
import com.talvivex.stockview.NormalStockIndexActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 股票查询搜索页面
 */
public class MarketStockSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private EditText searchEditText;

    private TextWatcher textWatcher = new SearchTextWatcher();

    private ImageView searchIcon;

    private ListView resultListView;

    private StockSearchAdapter adapter;

    private WindowManager windowManager;

    private WindowManager.LayoutParams layoutParams;

    private LinearLayout keyboardContainer;

    private KeyboardView keyboardView;

    /**
     * Rows currently shown. An accepted reply list becomes this list itself, so searchStock clears
     * it in place and the adapter reads it by position.
     */
    List results;

    private ProgressBar progressBar;

    private String keyword;

    /**
     * Sequence number of the most recent search. Each search increments it, and a reply is
     * compared against it so that answers to older searches are ignored.
     */
    int requestSeq;

    StockCodeKeyboard keyboardHelper;

    /**
     * When true, closeSearch sets MyApplication.pushEnabled before leaving.
     */
    boolean stockChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_market_stock_search);

        searchEditText = (EditText) findView(R.id.sesrch_edittext); // 输入框控件

        searchIcon = (ImageView) findView(R.id.search_imageview); // 搜索图标控件

        searchEditText.addTextChangedListener(textWatcher);

        resultListView = (ListView) findView(R.id.lv);
        resultListView.setOnItemClickListener(this);
        progressBar = (ProgressBar) findView(R.id.sesrch_pro);

        adapter = new StockSearchAdapter();
        resultListView.setAdapter(adapter);

        setupKeyboard();

    }

    // 点击事件监听器
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.left:
            closeSearch();
            finish();
        }
    }

    /**
     * 设置搜索键盘
     */
    private void setupKeyboard() {
        // The container, window manager and layout params are created only once, so repeated calls
        // reuse them. The params ask for a full-width, content-height application window pinned to
        // the bottom with a translucent pixel format.
        if (keyboardContainer == null) {
            keyboardContainer = (LinearLayout) View.inflate(getApplicationContext(), R.layout.keyborarview, null);
            keyboardView = (KeyboardView) keyboardContainer.findViewById(R.id.keyboard_view);
        }
        if (this.windowManager == null) {
            this.windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        }
        if (this.layoutParams == null) {
            this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, 0x208,
                    PixelFormat.TRANSLUCENT);

            this.layoutParams.gravity = Gravity.BOTTOM;

        }
        // A new helper is bound to the edit text and container on every call. It is marked busy
        // and shown unless it already reports busy.
        keyboardHelper = new StockCodeKeyboard(this, searchEditText, keyboardContainer, "SearchStockActivity");
        if (!keyboardHelper.getBusy()) {
            keyboardHelper.setBusy(true);
            keyboardHelper.show();
        }
        // addView throws if the container is already attached to a window; the exception is
        // printed and the existing overlay stays in place.
        try {
            this.windowManager.addView(keyboardContainer, layoutParams);

        } catch (Exception e) {
            e.printStackTrace();
        }
        searchEditText.setOnTouchListener(new StockSearchTouchListener(this));

        keyboardHelper.setListener(new StockSearchCallback(this));

    }

    /**
     * 搜索股票
     */
    final void searchStock() {

        // Example: typing 6 and then 60 sends requests tagged 1 and 2. If the reply for 1 arrives
        // after the second request went out, onDataLoaded sees id 1 against requestSeq 2 and drops
        // it.
        requestSeq++;

        // The trimmed text is sent as q even when it is empty, so clearing the box also sends a
        // request.
        this.keyword = searchEditText.getText().toString().trim();

        progressBar.setVisibility(View.VISIBLE);
        searchIcon.setVisibility(View.GONE);

        Map<String, String> params = new HashMap<String, String>();
        params.put("q", keyword);
        params.put("timeStamp", requestSeq + "");
        // Old rows are cleared at once, so the list never shows matches for the previous keyword
        // while the new request is pending.
        if (results != null && !results.isEmpty()) {
            results.clear();
            adapter.notifyDataSetChanged();
        }

        // Action 59 is the code onDataLoaded checks before it accepts a reply.
        new DataRequest(59, this, params).startRequest();

    }

    /**
     * 请求成功回调
     */
    protected void onDataLoaded(Object data, int action) {
        // Progress is hidden and the icon restored for every reply, including the ones rejected
        // below.
        progressBar.setVisibility(View.GONE);
        searchIcon.setVisibility(View.VISIBLE);

        if (action == 59 && data != null) {
            if (data instanceof List) {
                List list = (List) data;
                if (!list.isEmpty()) {
                    // The first element is removed before the comparison: its id is checked
                    // against requestSeq, and the remaining elements become the rows. A reply that
                    // does not match leaves results unchanged.
                    PriceInfo first = (PriceInfo) list.remove(0);
                    int id = first.getId();
                    if (id == requestSeq) {
                        results = list;

                        adapter.notifyDataSetChanged();

                    }
                }
            }
        }

    }

    /**
     * 请求失败回调
     */
    protected void onDataError(Object data, int action) {
        // A failure only restores the search icon; rows already cleared by searchStock stay empty.
        progressBar.setVisibility(View.GONE);
        searchIcon.setVisibility(View.VISIBLE);

    }

    /**
     * 填充标题内容
     */
    protected void initTitleBar() {
        TextView title = (TextView) findView(R.id.title);

        title.setText("股票搜索");

        ImageView backView = (ImageView) findViewById(R.id.left_image);
        backView.setVisibility(View.VISIBLE);

        backView.setOnClickListener(new StockSearchCloseListener(this));
    }

    /**
     * 股票搜索adapter
     */
    class StockSearchAdapter extends TelbeMexAdapter {
        final MarketStockSearchActivity activity = MarketStockSearchActivity.this;

        @Override
        public int getCount() {
            // A null list, which is the state before any accepted reply, counts as zero rows.
            return results == null ? 0 : results.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            StockSearchViewHolder holder;

            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_listview_stock_search_layout, null);

                holder = new StockSearchViewHolder();
                holder.codeView = (TextView) convertView.findViewById(R.id.code);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.addView = (ImageView) convertView.findViewById(R.id.add_option);

                convertView.setTag(holder);
            } else {
                holder = (StockSearchViewHolder) convertView.getTag();
            }

            PriceInfo info = (PriceInfo) results.get(position);
            holder.codeView.setText(info.getCode());
            holder.nameView.setText(info.getName());
            // The add or remove icon shows whether StockOptionHelper already holds this code and
            // market.
            if (StockOptionHelper.isOptionStock(info.getCode(), info.getMarket(), context)) {
                holder.addView.setBackgroundResource(R.drawable.ic_remove);
            } else {
                holder.addView.setBackgroundResource(R.drawable.ic_add);
            }

            // A fresh listener is set on every bind because a recycled row can sit at a different
            // position.
            holder.addView.setOnClickListener(new FavoriteToggleListener(this, position));

            return convertView;

        }

    }

    /**
     * item点击监听事件
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        try {
            if (results != null && !results.isEmpty()) {
                PriceInfo info = (PriceInfo) results.get(position);
                // Types "15" and "7" open the index screen and every other type opens the ordinary
                // stock chart. Both screens receive code, market and name extras.
                if ("15".equals(info.getType()) || "7".equals(info.getType())) {
                    Intent intent = new Intent(context, NormalStockIndexActivity.class);
                    intent.putExtra("code", info.getCode());
                    intent.putExtra("market", info.getMarket());
                    intent.putExtra("name", info.getName());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, NormalStockChartActivity.class);
                    intent.putExtra("code", info.getCode());
                    intent.putExtra("market", info.getMarket());
                    intent.putExtra("name", info.getName());
                    startActivity(intent);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * ViewHolder 用于存储view
     */
    class StockSearchViewHolder {
        TextView codeView;
        TextView nameView;
        ImageView addView;
    }

    /**
     * 搜索输入框监听器（用于实时监听输入框的变化，用于实时搜索更改获取最新数据）
     */
    class SearchTextWatcher implements TextWatcher {

        String tag = "TAG";

        /**
         * Every edit starts a new search, including deletions down to an empty box.
         */
        public void afterTextChanged(Editable s) {
            searchStock();
        }

        public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }

    /**
     * 关闭搜索页面
     */
    final void closeSearch() {
        if (stockChanged) {
            MyApplication.pushEnabled = true;
        }
        // The overlay is removed before finish so that it disappears with the page.
        // keyboardContainer itself is kept, and a removeView on a detached view throws and is
        // printed.
        try {
            if (windowManager != null) {
                windowManager.removeView(keyboardContainer);
                keyboardView = null;
                layoutParams = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // The keyboard overlay is also removed when the activity is destroyed without closeSearch.
        try {
            // getParent is non-null only while the container is still attached, so this skips the
            // removal when closeSearch has already done it.
            if (windowManager != null && keyboardContainer != null && keyboardContainer.getParent() != null) {
                windowManager.removeView(keyboardContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any finger-down anywhere in the window hides the custom keyboard if it is showing. The
        // event is still dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            if (keyboardHelper != null) {
                if (keyboardHelper.getBusy()) {
                    keyboardHelper.hide();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back is consumed and routed through closeSearch so the overlay is removed; other keys
        // return false without reaching super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeSearch();
            ret = true;
        }
        return ret;
    }
}
