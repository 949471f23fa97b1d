/*
 * Shows a list of orderable products. onCreate wires a ListView to OrderAdapter and at once sends
 * an OrderTask with request code 34; onDataLoaded stores the returned list and refreshes the
 * adapter. The adapter reads the shared orders field, so it shows nothing until that response
 * arrives. Each row's order button gets an OrderPayClickListener built from the adapter and the
 * row position.
 */
package com.jalvirex.limitup.android;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirex.limitup.android.bean.MyOrderBean;
import app.dayinfo.OrderTask;
import com.jalvirex.limitup.android.widget.CircleLoadingView;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.adapter.TelbeMexAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AvaliableOrderActivity extends BaseActivity{


    ListView listView;
    CircleLoadingView loadingView;
    /**
     * Raw list of MyOrderBean items; null until request 34 succeeds.
     */
    List orders;
    OrderAdapter orderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_product_list_layout);
        listView = (ListView)findView(R.id.lv);
        loadingView = (CircleLoadingView) findView(R.id.loading_view);
        orderAdapter = new OrderAdapter();
        listView.setAdapter(orderAdapter);
        loadOrders();
    }

    public void loadOrders(){
        Map<String, Object> params = new HashMap<String, Object>();
        // 34 is the request code echoed back to onDataLoaded; params stay empty.
        OrderTask request = new OrderTask(34,this,params);
        request.startRequest();
    }

    @Override
    protected void onDataLoaded(Object result, int requestHas) {
       // The spinner is hidden for any response, before the request code is checked.
       loadingView.hiden();
        // Only a List for request 34 replaces orders; other results leave the current rows
        // untouched.
        if(requestHas==34 && result instanceof List){
            orders = (List)result;
            if(null!=orders){
                orderAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    protected void initTitleBar() {
        TextView titleTV = (TextView)findViewById(R.id.title);
        titleTV.setText("产品订阅");
        ImageView l_image = (ImageView) findViewById(R.id.left_image);
        l_image.setVisibility(View.VISIBLE);
        l_image.setOnClickListener(new AvaliableOrderCloseListener(this));
    }
    class OrderAdapter extends TelbeMexAdapter{
        final AvaliableOrderActivity activity = AvaliableOrderActivity.this;

        @Override
        public int getCount() {
            // 0 while orders is null, so the list can render before data arrives.
            return null==orders?0:orders.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderViewHolder viewHolder = null;
            if(null==convertView){
                viewHolder = new OrderViewHolder();
                convertView = View.inflate(context,R.layout.item_listview_order_product_list_layout,null);
                viewHolder.nameView = (TextView)convertView.findViewById(R.id.name);
                viewHolder.typeView = (TextView)convertView.findViewById(R.id.type);
                viewHolder.orderView = (TextView)convertView.findViewById(R.id.order);
                convertView.setTag(viewHolder);
            }
            // The holder is read back from the tag for both new and recycled rows.
            viewHolder = (OrderViewHolder) convertView.getTag();
            MyOrderBean myOrderBean = (MyOrderBean)orders.get(position);
            viewHolder.nameView.setText(myOrderBean.getProductName());
            viewHolder.typeView.setText("VIP版");
            // A new listener is attached on every bind, so a recycled row's button always carries
            // its current position.
            viewHolder.orderView.setOnClickListener(new OrderPayClickListener(this,position));
            return convertView;
        }
    }
    class OrderViewHolder{
        TextView nameView;
        TextView typeView;
        TextView detailView;
        TextView orderView;
    }
}
