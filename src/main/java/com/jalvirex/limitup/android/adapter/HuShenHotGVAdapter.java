/*
 * Grid adapter with the same hot-concept cell layout as HuShenHotConceptAdapter, but each item is
 * a String array. Index 0 is the concept name, 1 the concept percent, 2 the stock name, 3 the
 * stock price and 4 the stock percent. setOtherList replaces the list and redraws the grid. The
 * colors are resolved once and chosen by the sign of each percent.
 */
package com.jalvirex.limitup.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvirex.sidiinfo.lhb.R;

import java.util.List;

public class HuShenHotGVAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private HuShenHotGVHolder mListItemView;
	public List otherList;
	Context mContext;
	/**
	 * Color ints resolved once in the constructor.
	 */
	private int red, green, normal;

	public HuShenHotGVAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		red = this.mContext.getResources().getColor(R.color.stock_up_color);
		green = this.mContext.getResources().getColor(R.color.stock_down_color);
		normal = this.mContext.getResources().getColor(R.color.stock_normal_color);
	}

	public void setOtherList(List list) {
		this.otherList = list;
		this.notifyDataSetChanged();
	}

	public int getCount() {

		int count = 0;
		// A null list counts as empty.
		if (this.otherList == null)
			count = 0;
		else
			count = this.otherList.size();
		return count;
	}

	public Object getItem(int position) {
		return this.otherList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		int conceptColor = -1;
		int stockColor = -1;
		// Inflate and look up the views only for a new cell; a recycled cell reads its holder from
		// the tag.
		if (convertView == null) {
			if (convertView == null) {
				mListItemView = new HuShenHotGVHolder();
				convertView = mInflater.inflate(R.layout.item_hot_grid_sz_layout, null);
			}
			mListItemView.hotNameView = (TextView) convertView.findViewById(R.id.hot_name);
			mListItemView.upAveView = (TextView) convertView.findViewById(R.id.upAve);
			mListItemView.upView = (TextView) convertView.findViewById(R.id.up);
			mListItemView.devView = convertView.findViewById(R.id.dev);
			mListItemView.stockNameView = (TextView) convertView.findViewById(R.id.stock_name);
			
			convertView.setTag(mListItemView);
		} else {
			mListItemView = (HuShenHotGVHolder) convertView.getTag();

		}

		// Each row needs at least five entries, or the indexing below throws.
		String[] feature = (String[]) otherList.get(position);
		mListItemView.hotNameView.setText(feature[0]);

		String conceptUpPercent = feature[1];
		String stockUpPercent = feature[4];

		mListItemView.stockNameView.setText(feature[2]);
		
		// Double.valueOf throws on a null or non-numeric percent; a positive value gives red, a
		// negative one green, and zero normal.
		if (Double.valueOf(conceptUpPercent) > 0)
			conceptColor = red;
		else if (Double.valueOf(conceptUpPercent) < 0)
			conceptColor = green;
		else
			conceptColor = normal;
		
		if (Double.valueOf(stockUpPercent) > 0)
			stockColor = red;
		else if (Double.valueOf(stockUpPercent) < 0)
			stockColor = green;
		else
			stockColor = normal;
		
		// Only the first three positions show the dev view; hiding it otherwise resets recycled
		// cells.
		if (position < 3) {
			mListItemView.devView.setVisibility(View.VISIBLE);
		} else
			mListItemView.devView.setVisibility(View.GONE);
		
		// A "+" is added only to positive values, for example "1.5" shows "+1.5%".
		mListItemView.upAveView.setText((Double.valueOf(conceptUpPercent) > 0 ? "+" : "") + conceptUpPercent + "%");
		// Stock price and percent share one view, separated by three spaces, for example "8.20
		// -2.1%".
		mListItemView.upView.setText(feature[3] + "   " + (Double.valueOf(feature[4]) > 0 ? "+" : "")
				+ stockUpPercent + "%");

		mListItemView.upView.setTextColor(stockColor);
		mListItemView.upAveView.setTextColor(conceptColor);
		return convertView;
	}

	/**
	 * View references for one cell, stored in its tag.
	 */
	public final class HuShenHotGVHolder {

		public TextView hotNameView;

		public TextView upAveView;

		public TextView upView;

		public TextView extraView;
		
		public TextView stockNameView;
		
		public View devView;

	}
}
