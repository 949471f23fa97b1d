/*
 * Shows a list of info articles for one product and one info id, loaded by ArticleTask and
 * returned to onDataLoaded by request code. Code 60 fills the list initially, 62 puts newer items
 * at the top without duplicates, and 63 appends items at the bottom. A shared requestReady flag is
 * cleared when a request goes out and set again on success or error. Each row renders HTML title
 * and content, stock names as clickable spans, and a time that falls back to today's date.
 */
package com.jalvirex.limitup.android;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.dayinfo.ArticleTask;
import app.stock.ProductHelper;

import com.jalvirex.limitup.android.bean.InfoBean;
import com.jalvirex.limitup.android.widget.CircleLoadingView;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.adapter.TelbeMexAdapter;
import com.telbemex.framework.common.AndroidUtils;
import com.telbemex.framework.module.ui.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ProductInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
	int productId;
	String infoId;
	private String title;
	private ListView listView;
	private CircleLoadingView loadingView;
	private InfoAdapter adapter;
	private List infos;
	/**
	 * False while an article request is outstanding; onDataLoaded and onDataError both set it back
	 * to true.
	 */
	private AtomicBoolean requestReady = new AtomicBoolean(true);
	String listTitle;
	private int highlightColor;
	private AndroidUtils.ClickCallback loadCallback = new ProductStockLinkListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_info_list_layout);
		productId = getIntent().getIntExtra("pid", -1);
		infoId = getIntent().getStringExtra("infoId");
		title = ProductHelper.getProductName(String.valueOf(productId), getApplicationContext());
		initViews();
		requestInfoList(60, 1);
		highlightColor = getColor(R.color.blue_text_for_color);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onDataLoaded(Object bean, int requestCode) {
		loadingView.hiden();
		requestReady.set(true);
		if (requestCode == 60) {
			if (bean instanceof List<?>) {
				infos = (List<InfoBean>) bean;
				// The list is made visible only when the first load returns at least one item.
				if (infos != null && infos.size() > 0) {
					listView.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}
			}
		} else if (requestCode == 62) {
			if (bean instanceof List<?>) {
				List<InfoBean> news = (List<InfoBean>) bean;
				int size = news.size();
				if (size > 0) {
					// Walks backwards, inserting each item at index 0, so the new items keep their
					// received order at the top, e.g. [A, B] over [C] gives [A, B, C]; contains
					// depends on how InfoBean defines equals.
					for (int i = size - 1; i >= 0; i--) {
						InfoBean info = news.get(i);
						// 过滤
						if (!infos.contains(info)) {
							infos.add(0, info);
						}
					}
					adapter.notifyDataSetChanged();
					news.clear();
				}
			}
		} else if (requestCode == 63) {
			if (bean instanceof List<?>) {
				List<InfoBean> news = (List<InfoBean>) bean;
				// No duplicate check is done here, unlike the prepend branch.
				infos.addAll(news);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onDataError(Object bean, int requestCode) {
		if (requestCode == 60) {
			// Only the initial load shows an error state; a failed refresh or load-more just
			// re-arms requestReady.
			loadingView.showLoadingError();
		}
		requestReady.set(true);
	}

	private void requestInfoList(int requestCode, int action) {
		requestReady.set(false);
		Map<String, String> values = new HashMap<String, String>(5);
		values.put("dayinfo_id", infoId);
		new ArticleTask(requestCode, this, values).startRequest();
	}

	private void initViews() {
		listView = (ListView) findView(R.id.lv);
		loadingView = (CircleLoadingView) findView(R.id.loading_view);
		adapter = new InfoAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	class InfoAdapter extends TelbeMexAdapter {
		final ProductInfoActivity activity = ProductInfoActivity.this;

		@Override
		public int getCount() {
			return infos == null ? 0 : infos.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(ProductInfoActivity.this.context, R.layout.item_listview_info_layout, null);
				holder = new ViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.title);
				holder.stockView = (TextView) convertView.findViewById(R.id.stock);
				holder.contentView = (TextView) convertView.findViewById(R.id.content);
				holder.timeView = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			InfoBean info = (InfoBean) infos.get(position);
			holder.titleView.setText(Html.fromHtml(info.getTitle()));
			holder.stockView.setTag(info.getStockCodeMarket());
			if (info.getStock() != null) {
				String original = info.getStock().replaceAll(",", "  ");
				// The text has commas already replaced by two spaces; 2 characters or fewer shows
				// "无", otherwise the space-separated tokens become clickable spans in
				// highlightColor.
				if (original == null || original.length() <= 2) {
					holder.stockView.setText("无");
				} else {
					AndroidUtils.setClickableSpans(holder.stockView, loadCallback, original, ' ', highlightColor);
				}
			} else {
				holder.stockView.setText("无");
			}
			// Each row gets its own click listener for its InfoBean, which is why onItemClick can
			// stay empty.
			convertView.setOnClickListener(new ProductInfoItemClickListener(this, info));
			holder.contentView.setText(Html.fromHtml(info.getContent()));
			// A missing or empty time shows the current date in yyyy-MM-dd form.
			String time = TextUtils.isEmpty(info.getTime()) ? new SimpleDateFormat("yyyy-MM-dd").format(new Date()) : info.getTime();
			holder.timeView.setText(time);
			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

	}

	class ViewHolder {
		TextView titleView;
		TextView stockView;
		TextView contentView;
		TextView timeView;
	}

	@Override
	protected void initTitleBar() {
		((TextView) findViewById(R.id.title)).setText(title);
		ImageView left = (ImageView) findViewById(R.id.left_image);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new ProductInfoCloseListener(this));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

}
