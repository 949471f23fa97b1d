/*
 * Grid version of the commentary menu, with categories that come from the server. onCreate sends
 * StockTypeRequest with code 190, and onDataLoaded replaces the types list with the returned list
 * of code strings before refreshing GridAdapter. Each cell's colour, icon and label are picked
 * from its code, and its "new" marker uses the same guping_remind preference as GuPingActivity.
 * Tapping a cell opens GuPingListActivity with the code as the type extra and clears that marker
 * in the preference and in the cell.
 */
package com.jalvirex.limitup.android;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.dayinfo.StockTypeRequest;
import com.jalvirex.limitup.android.widget.CircleLoadingView;
import com.jalvirex.sidiinfo.lhb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuPingActivity2 extends BaseActivity implements AdapterView.OnItemClickListener {


    private GridView typeGrid;
    private CircleLoadingView loadingView;
    /**
     * Type code strings such as "31"; starts empty, so the grid shows no cells until request 190
     * succeeds.
     */
    private List types;
    private GridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guping_layout2);
        loadingView = (CircleLoadingView) findView(R.id.loading_view);
        types = new ArrayList();
        typeGrid = (GridView) findView(R.id.guping_type_gv);
        adapter = new GridAdapter();
        // A transparent selector keeps the grid's press highlight from covering each cell's own
        // background colour.
        typeGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        typeGrid.setAdapter(adapter);

        typeGrid.setOnItemClickListener(this);
        Map<String, Object> params = new HashMap<String, Object>();
        // 190 is the code checked in onDataLoaded; params stay empty.
        StockTypeRequest request = new StockTypeRequest(190, this, params);
        request.startRequest();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    public boolean isRemindNew(String type) {
        // Same rule as GuPingActivity: only "1" under remind_new_<code> shows the marker.
        return "1".equals(com.telbemex.framework.common.PreferenceUtil.getString("guping_remind", "remind_new_" + type, this));
    }

    @Override
    protected void initTitleBar() {
        TextView titleTV = (TextView) findViewById(R.id.title);
        titleTV.setText("股评");
        ImageView l_image = (ImageView) findViewById(R.id.left_image);
        l_image.setVisibility(View.VISIBLE);
        l_image.setOnClickListener(new BackClickListener(this));
    }

    @Override
    protected void onDataLoaded(Object result, int requestCode) {
        if (requestCode == 190) {
            // A non-List result keeps the old list, but the grid is still refreshed and the
            // spinner hidden.
            if (null != result && result instanceof List<?>) {
                types = (List) result;
            }
            adapter.notifyDataSetChanged();
            loadingView.hiden();
        }
    }

    @Override
    protected void onDataError(Object result, int requestCode) {
        // The spinner is hidden on any error; types keeps its current contents.
        loadingView.hiden();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, GuPingListActivity.class);
        // Elements are cast to String, so the response list must hold strings.
        intent.putExtra("type", (String) types.get(position));
        // Clears the marker both in storage and on screen, so it stays hidden when the grid is
        // rebuilt.
        if (typeGrid.getChildAt(position).findViewById(R.id.gp_new_iv).getVisibility() == View.VISIBLE) {
            com.telbemex.framework.common.PreferenceUtil.putString("guping_remind", "remind_new_" + (String) types.get(position), "0", this);
            typeGrid.getChildAt(position).findViewById(R.id.gp_new_iv).setVisibility(View.GONE);
        }
        startActivity(intent);
    }

    class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // 0 while types is null.
            return null == types ? 0 : types.size();
        }

        @Override
        public Object getItem(int position) {
            return types.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as item ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            GridViewHolder gridViewHolder;
            // All styling and the marker check happen only when a new cell is inflated; a recycled
            // convertView is returned with whatever it already shows.
            if (null == convertView) {
                convertView = View.inflate(context, R.layout.item_gridview_guping_type, null);
                gridViewHolder = new GridViewHolder();
                gridViewHolder.newIcon = (ImageView) convertView.findViewById(R.id.gp_new_iv);
                gridViewHolder.typeIcon = (ImageView) convertView.findViewById(R.id.gp_type_iv);
                gridViewHolder.typeText = (TextView) convertView.findViewById(R.id.gp_type_tv);
                // Codes map to colour, icon and label: 31 每日午评, 32 每日收评, 33 神牛日评, 34 神牛周评, 35
                // 牛股推荐; any other code keeps the inflated layout unchanged.
                if ("31".equals(types.get(position))) {
                    convertView.setBackgroundColor(getResources().getColor(R.color.guping_type_wu_bg));
                    gridViewHolder.typeIcon.setImageResource(R.drawable.ic_guping_wu);
                    gridViewHolder.typeText.setText("每日午评");
                } else if ("32".equals(types.get(position))) {
                    convertView.setBackgroundColor(getResources().getColor(R.color.guping_type_end_bg));
                    gridViewHolder.typeIcon.setImageResource(R.drawable.ic_guping_close);
                    gridViewHolder.typeText.setText("每日收评");
                } else if ("33".equals(types.get(position))) {
                    convertView.setBackgroundColor(getResources().getColor(R.color.guping_type_daily_bg));
                    gridViewHolder.typeIcon.setImageResource(R.drawable.ic_guping_sn);
                    gridViewHolder.typeText.setText("神牛日评");
                } else if ("35".equals(types.get(position))) {
                    convertView.setBackgroundColor(getResources().getColor(R.color.guping_type_recommend_bg));
                    gridViewHolder.typeIcon.setImageResource(R.drawable.ic_guping_recommend);
                    gridViewHolder.typeText.setText("牛股推荐");
                } else if ("34".equals(types.get(position))) {
                    convertView.setBackgroundColor(getResources().getColor(R.color.guping_type_week_bg));
                    gridViewHolder.typeIcon.setImageResource(R.drawable.ic_guping_week);
                    gridViewHolder.typeText.setText("神牛周评");
                }
                convertView.setTag(gridViewHolder);

                // Only a "1" preference turns the marker on; otherwise it is left as the layout
                // inflates it.
                if (isRemindNew((String) types.get(position))) {
                    gridViewHolder.newIcon.setVisibility(View.VISIBLE);
                }

            }
            gridViewHolder = (GridViewHolder) convertView.getTag();

            return convertView;
        }
    }

    class GridViewHolder {
        ImageView typeIcon;
        TextView typeText;
        ImageView newIcon;
    }

}
