/*
 * Lets the user reorder, select and delete stocks from their favourite list, which arrives as the
 * serializable intent extra "list". A DragSortListView shows the list through SortProductAdapter,
 * which reads and edits stockList directly. checkedStocks and allChecked hold the selection, and
 * dragging is turned off while a selection is in progress. Bulk removal sends the removed codes to
 * the server at once. saveAndExit compares the remaining list with the stored one and saves and
 * uploads it only when it changed.
 */
package com.jalvirex.limitup.android;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.dayinfo.PriceListRequest;
import app.stock.StockOptionHelper;

import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.PriceInfo;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.adapter.TelbeMexAdapter;
import com.telbemex.framework.module.ui.listview.DragSortListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 此页面为我的个股管理
 */
public class MyOptionStockEditActivity extends BaseActivity {

	private DragSortListView sortListView;
	SortProductAdapter adapter;
	/**
	 * Shared with the adapter: the adapter's remove and insert edit it in place, and saveAndExit
	 * serialises it in its current order.
	 */
	List stockList;
	int selectionCount;
	/**
	 * When true, the adapter draws every row as checked regardless of checkedStocks.
	 */
	boolean allChecked;
	List checkedStocks = new ArrayList();
	private DragSortListView.DropListener dropListener = new OptionStockDropListener(
			this);
	private DragSortListView.RemoveListener removeListener = new OptionStockRemoveListener(
			this);
	/**
	 * Set by bulk removal here. saveAndExit skips saving unless it is true.
	 */
	boolean dataModified;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_option_edit_layout);

		sortListView = (DragSortListView) findViewById(R.id.sort_listview_List);

		sortListView.setDropListener(dropListener);
		sortListView.setRemoveListener(removeListener);

		loadStockList();
		adapter = new SortProductAdapter();
		sortListView.setAdapter(adapter);
		sortListView.setDragEnabled(true);

	}

	/**
	 * 获取bundle 传来的值
	 */
	private void loadStockList() {
		getIntent().getBundleExtra("bundle");

		stockList = (ArrayList) this.getIntent().getSerializableExtra("list");
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_all_checked) {
			// 全部选中
			if (checkedStocks.size() < stockList.size()) {
				for (Object o : stockList) {
					// 添加
					addChecked((PriceInfo) o);
				}
				sortListView.setDragEnabled(false);
				allChecked = true;
			} else {
				clearChecked();
				allChecked = false;
				sortListView.setDragEnabled(true);
			}
			adapter.notifyDataSetChanged();
		} else if (id == R.id.tv_remove_all) {
			// 全部移除
			if (checkedStocks != null) {

				// Codes are joined as market:code followed by a bar, so two stocks give
				// m1:c1|m2:c2|. saveAndExit builds and compares strings in this same format.
				String stockCodes = "";
				for (Object product : checkedStocks) {
					PriceInfo stock = (PriceInfo) product;
					stockCodes += stock.getMarket() + ":" + stock.getCode()
							+ "|";
					// Removal from stockList relies on PriceInfo.equals matching the checked
					// object.
					stockList.remove(stock);
				}
				checkedStocks.clear();

				MyApplication.pushEnabled = true;
				MyApplication.updateChecked = true;
				adapter.notifyDataSetChanged();

				// An empty string means nothing was checked, so no request is sent and
				// dataModified keeps its value.
				if (!TextUtils.isEmpty(stockCodes)) {
					dataModified = true;
					Map<String, String> params = new HashMap<String, String>();
					params.put("stock_code", stockCodes);
					new PriceListRequest(22, this,
							params).startRequest();
				}
				allChecked = false;

			}
			sortListView.setDragEnabled(true);
		}
	}

	/**
	 * 适配器类
	 */

	public class SortProductAdapter extends TelbeMexAdapter {
		final MyOptionStockEditActivity activity = MyOptionStockEditActivity.this;

		@Override
		public int getCount() {
			return stockList == null ? 0 : stockList.size();
		}

		/**
		 * remove and insert each refresh the list after changing stockList.
		 */
		public void remove(int from) {

			stockList.remove(from);
			notifyDataSetChanged();
		}

		@Override
		public PriceInfo getItem(int position) {
			return (PriceInfo) stockList.get(position);
		}

		public void insert(PriceInfo item, int to) {
			stockList.add(to, item);
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			StockEditViewHolder holder;
			if (convertView == null) {
				holder = new StockEditViewHolder();

				convertView = LayoutInflater.from(
						MyOptionStockEditActivity.this).inflate(
						R.layout.item_listview_market_option_edit_layout, null);

				holder.codeView = (TextView) convertView.findViewById(R.id.code);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.checkView = (ImageView) convertView
						.findViewById(R.id.check);
				holder.topView = (ImageView) convertView.findViewById(R.id.top);
				holder.dragView = (ImageView) convertView
						.findViewById(R.id.drag);

				convertView.setTag(holder);
			} else {
				holder = (StockEditViewHolder) convertView.getTag();
			}

			PriceInfo productBean = (PriceInfo) stockList.get(position);

			holder.codeView.setText(productBean.getCode());
			holder.nameView.setText(productBean.getName());

			// contains uses PriceInfo.equals, so a checked stock stays ticked after the rows are
			// reordered.
			if (allChecked || checkedStocks.contains(productBean)) {
				holder.checkView
						.setBackgroundResource(R.drawable.ic_check_box_checked);
			} else {
				holder.checkView
						.setBackgroundResource(R.drawable.ic_check_box_normal);
			}

			// Listeners are rebuilt on each bind with the current position, so a recycled row acts
			// on the stock it now shows.
			holder.checkView
					.setOnClickListener(new OptionStockItemClickListener(this,
							position));
			holder.topView
					.setOnClickListener(new OptionStockMoveTopListener(this,
							position));

			return convertView;

		}

		/**
		 * ViewHolder 用于存放view
		 */
		class StockEditViewHolder {
			TextView codeView;
			TextView nameView;
			ImageView checkView;
			ImageView topView;
			ImageView dragView;
		}

	}

	/**
	 * 初始化标题栏
	 */
	protected void initTitleBar() {

		TextView title = (TextView) findView(R.id.title);
		title.setText("自选股编辑");

		ImageView backView = (ImageView) findViewById(R.id.left_image);
		backView.setVisibility(View.VISIBLE);

		backView.setOnClickListener(new OptionEditDoneListener(this));

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveAndExit();
			ret = true;
		}
		return ret;
	}

	final void saveAndExit() {
		if (dataModified) {
			// The remaining list is serialised in display order and compared with the stored
			// string. Edits that end with the same contents in the same order write nothing.
			String stockCodes = "";
			for (Object o : this.stockList) {
				PriceInfo stock = (PriceInfo) o;
				stockCodes += stock.getMarket() + ":" + stock.getCode() + "|";
			}
			final String oldStocks = StockOptionHelper.loadOptionStockList(null,
					this);

			if (!stockCodes.equals(oldStocks)) {
				StockOptionHelper.saveOptionStockList(stockCodes,
						MyApplication.getCurrentUser(), this);
				MyApplication.pushEnabled = true;
				// The request is skipped when every stock was removed, but the empty list is still
				// saved locally.
				if (!TextUtils.isEmpty(stockCodes)) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("stock_code", stockCodes);
					new PriceListRequest(23, this,
							params).startRequest();

				}

			}
		}
		finish();
	}

	/**
	 * 点击图标切换选择移除状态
	 */
	public void toggleCheck(View view, PriceInfo product) {
		// Dragging stops as soon as a box is tapped and resumes only when unchecking leaves
		// nothing selected. Checking a box leaves allChecked unchanged.
		sortListView.setDragEnabled(false);
		if (checkedStocks.contains(product)) {
			allChecked = false;
			view.setBackgroundResource(R.drawable.ic_check_box_normal);
			checkedStocks.remove(product);

			if (checkedStocks.size() == 0) {
				sortListView.setDragEnabled(true);
			}
		} else {

			view.setBackgroundResource(R.drawable.ic_check_box_checked);
			checkedStocks.add(product);
		}

	}

	/**
	 * 添加选中的股票
	 */
	public void addChecked(PriceInfo product) {
		if (checkedStocks == null) {
			checkedStocks = new ArrayList<PriceInfo>();
		}

		// Removing first means a stock appears at most once and moves to the end of checkedStocks.
		if (checkedStocks.contains(product)) {
			checkedStocks.remove(product);
		}
		checkedStocks.add(product);

	}

	/**
	 * 清除选中数据
	 */
	public void clearChecked() {
		if (checkedStocks != null) {
			checkedStocks.clear();
		}

	}

}
