/*
 * Lists the logged-in user's subscriptions. onResume sends an OrderTask with action 30 and the
 * user id whenever a user is present. onDataLoaded stores the returned list in orders, refreshes
 * OrderAdapter and caches the list under "order" in MyApplication. A missing or non-list reply, or
 * a failed request, switches the loading view to its error state.
 */
package com.jalvirex.limitup.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.dayinfo.OrderTask;

import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.MyOrderBean;
import com.jalvirex.limitup.android.widget.CircleLoadingView;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.adapter.TelbeMexAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrderActivity extends BaseActivity {

	ListView orderListView;
	/**
	 * Null until the first successful reply, and the adapter counts null as zero rows. Each reload
	 * replaces the whole list.
	 */
	List orders;

	CircleLoadingView loadingView;

	private OrderAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_product_layout);

		orderListView = (ListView) findView(R.id.lv_my_subscription);
		loadingView = (CircleLoadingView) findView(R.id.loading_view);
		adapter = new OrderAdapter();
		orderListView.setAdapter(adapter);
	}

	protected void onDataLoaded(Object data, int action) {
		// The spinner is hidden for every reply before the action is checked.
		loadingView.hiden();
		if (action == 30) {
			if (data == null || !(data instanceof List)) {
				loadingView.showLoadingError();
				showToast("获取订阅信息失败");
			} else {
				orders = (List) data;
				adapter.notifyDataSetChanged();
				MyApplication.putCache("order", orders);
			}
		}
	}

	protected void onDataError(Object data, int action) {
		loadingView.showLoadingError();

	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.add) {
			startActivity(new Intent(context, AvaliableOrderActivity.class));
		} else if (id == R.id.left) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the list after returning from AvaliableOrderActivity
		// or any other screen. With no user, nothing is requested and the loading view is left as
		// it is.
		loadOrders();
	}

	private void loadOrders() {
		if (MyApplication.getCurrentUser() != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", MyApplication.getCurrentUser().getUserId());
			new OrderTask(30, this, params).startRequest();
		}
	}

	@Override
	protected void initTitleBar() {
		TextView title = (TextView) findView(R.id.title);
		title.setText("我的订阅");

		ImageView backView = (ImageView) findViewById(R.id.left_image);
		backView.setVisibility(View.VISIBLE);

		backView.setOnClickListener(new MyOrderBackListener(this));
	}

	class OrderAdapter extends TelbeMexAdapter {

		@Override
		public int getCount() {
			return orders == null ? 0 : orders.size();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			OrderViewHolder holder;
			if (convertView == null) {
				holder = new OrderViewHolder();
				convertView = LayoutInflater.from(MyOrderActivity.this.context)
						.inflate(R.layout.item_listview_my_order_product_layout,
								null);
				holder.endDateView = (TextView) convertView
						.findViewById(R.id.tv_end_date);
				holder.productNameView = (TextView) convertView
						.findViewById(R.id.tv_product_name);
				holder.productTypeView = (TextView) convertView
						.findViewById(R.id.tv_product_type);
				holder.subscribeView = (TextView) convertView
						.findViewById(R.id.tv_subscribe);

				convertView.setTag(holder);
			} else {
				holder = (OrderViewHolder) convertView.getTag();
			}

			MyOrderBean order = (MyOrderBean) orders.get(position);
			// 设置产品名称
			holder.productNameView.setText(order.getProductName());
			String typeName = "";
			String endDate = "";
			// The type string is parsed as a decimal int. Types 1, 0, 3 and 4 show the VIP, trial,
			// test and gift labels together with the end date; any other number leaves both fields
			// empty.
			switch (Integer.parseInt(order.getType())) {
			case 1:
				typeName = "VIP版";
				endDate = order.getEndDate();
				break;
			case 0:
				typeName = "试用版";
				endDate = order.getEndDate();
				break;
			case 3:
				typeName = "测试版";
				endDate = order.getEndDate();
				break;
			case 4:
				typeName = "赠送版";
				endDate = order.getEndDate();
				break;

			}
			holder.endDateView.setText(endDate);
			holder.productTypeView.setText(typeName);

			return convertView;
		}
	}

	class OrderViewHolder {
		TextView endDateView;
		TextView productNameView;
		TextView productTypeView;
		TextView subscribeView;
	}

}
