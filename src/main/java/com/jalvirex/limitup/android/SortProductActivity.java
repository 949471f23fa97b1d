/*
 * Reorders the saved products in a drag-and-drop list while keeping the first product fixed. It
 * uses the same "productSrotXml"/"product" JSON id array as SortAllProductActivity. The first
 * product is removed before display and put back at index 0 when saving. The adapter works on the
 * same list object as products, so each drop reorders products directly. On back, a changed order
 * is saved and result 101 is returned.
 */
package com.jalvirex.limitup.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.stock.ProductHelper;

import com.alibaba.fastjson.JSON;
import com.jalvirex.limitup.android.bean.SortProductBean;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.common.PreferenceUtil;
import com.telbemex.framework.module.ui.listview.DragSortListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品排序
 * 
 */
public class SortProductActivity extends BaseActivity {
	/**
	 * Passed by reference to ProductAdapter, so adapter edits are edits to this list.
	 */
	private List products;
	private DragSortListView listView;
	ProductAdapter adapter;
	/**
	 * Held aside so it cannot be dragged, and restored on save.
	 */
	SortProductBean firstProduct;
	boolean sortChanged;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sort_product_layout);
		listView = (DragSortListView) findViewById(R.id.sort_listview_List);
		listView.setDropListener(dropListener);
		loadProducts();
		adapter = new ProductAdapter(context, products);
		listView.setAdapter(adapter);
		listView.setDragEnabled(true);
	}

	/**
	 * 读取保存的产品列表，第一个产品固定不参与排序
	 */
	private void loadProducts() {
		String p = PreferenceUtil.getString("productSrotXml", "product", this);
		products = ProductHelper.buildProductBeansFromIds(JSON.parseArray(p, Integer.class), this);
		// For example, a saved order [3,1,2] shows 1 and 2 in the list, with 3 kept as
		// firstProduct.
		firstProduct = (SortProductBean) products.get(0);
		products.remove(0);
	}

	@Override
	protected void initTitleBar() {
		TextView titleView = (TextView) findView(R.id.title);
		titleView.setText("产品排序");
		ImageView leftView = (ImageView) findViewById(R.id.left_image);
		leftView.setVisibility(View.VISIBLE);
		leftView.setOnClickListener(new SortProductBackListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		}
		return false;
	}

	/**
	 * 排序有变化时保存新顺序并返回结果
	 */
	final void finishWithResult() {
		if (sortChanged) {
			// Continuing the example, if the list was dragged to [2,1], products becomes [3,2,1]
			// and "[3,2,1]" is saved.
			products.add(0, firstProduct);
			List<Integer> pids = new ArrayList<Integer>();
			for (Object product : products)
				pids.add(((SortProductBean) product).getPid());
			PreferenceUtil.putString("productSrotXml", "product", JSON.toJSONString(pids),
					this);
			Intent result = new Intent();
			result.putExtra("sort", true);
			setResult(101, result);
		}
		finish();
	}

	private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// The item is removed and then reinserted at to. For example, [A,B,C] with drop(0,2)
			// becomes [B,C] and then [B,C,A].
			if (from != to) {
				SortProductBean item = (SortProductBean) adapter.items.get(from);
				adapter.removeItem(from);
				adapter.addItem(item, to);
			}
			// Set even when from equals to, so a drop back in place still triggers a save.
			sortChanged = true;
		}
	};

	/**
	 * The remove listener reacts to a remove action. This should remove the
	 * item from the underlying adapter.
	 */
	private DragSortListView.RemoveListener removeListener = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			adapter.removeItem(which);
		}
	};

	class ProductAdapter extends BaseAdapter {

		List items;
		private Context context;

		public ProductAdapter(Context c, List i) {
			this.context = c;
			this.items = i;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int i) {
			return items.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The position doubles as the id, so ids change whenever items move.
			return i;
		}

		public void removeItem(int index) {
			items.remove(index);
			notifyDataSetChanged();
		}

		public void addItem(SortProductBean item, int index) {
			items.add(index, item);
			notifyDataSetChanged();
		}

		/**
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			SortProductBean item = (SortProductBean) getItem(position);

			ViewHolder holder;

			// A new row is inflated only when none is recycled; its ViewHolder is kept as the
			// row's tag so reused rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_sort_product_layout, null);
				holder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.dragHandleView = (ImageView) convertView.findViewById(R.id.drag_handle);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Only the title is bound; the drag handle is looked up but not changed here.
			holder.titleView.setText(item.pname);

			return convertView;
		}

		class ViewHolder {
			TextView titleView;
			ImageView arrowView;
			ImageView thumbView;
			ImageView dragHandleView;
		}
	}
}
