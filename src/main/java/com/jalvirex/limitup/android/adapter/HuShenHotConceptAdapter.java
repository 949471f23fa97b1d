/*
 * Grid adapter for hot concepts, one HotConceptInfo per cell: concept name and percent change,
 * plus a stock's name, price and percent change. Data arrives through setOtherList, which replaces
 * the list and redraws the grid; a null list shows an empty grid. The up, down and flat colors are
 * resolved once in the constructor. Each percent string's sign picks its color.
 */
package com.jalvirex.limitup.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvirex.limitup.android.bean.HotConceptInfo;
import com.jalvirex.sidiinfo.lhb.R;

import java.util.List;

public class HuShenHotConceptAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private HuShenHotConceptHolder mListItemView;
	public List otherList;
	Context mContext;
	/**
	 * Color ints read in the constructor, so getView does no resource lookups.
	 */
	private int red, green, normal;

	public HuShenHotConceptAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		red = this.mContext.getResources().getColor(R.color.stock_up_color);
		green = this.mContext.getResources().getColor(R.color.stock_down_color);
		normal = this.mContext.getResources().getColor(R.color.stock_normal_color);
	}

	/**
	 * The list is kept by reference; its elements must be HotConceptInfo.
	 */
	public void setOtherList(List list) {
		this.otherList = list;
		this.notifyDataSetChanged();
	}

	public int getCount() {

		int count = 0;
		// A null list counts as empty, so the grid can be shown before data is set.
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
		// A new cell is inflated and its views are looked up once; a recycled cell gets them back
		// from its tag.
		if (convertView == null) {
			if (convertView == null) {
				mListItemView = new HuShenHotConceptHolder();
				convertView = mInflater.inflate(R.layout.item_hot_grid_sz_layout, null);
			}
			mListItemView.hotNameView = (TextView) convertView.findViewById(R.id.hot_name);
			mListItemView.upAveView = (TextView) convertView.findViewById(R.id.upAve);
			mListItemView.upView = (TextView) convertView.findViewById(R.id.up);
			mListItemView.devView = convertView.findViewById(R.id.dev);
			mListItemView.stockNameView = (TextView) convertView.findViewById(R.id.stock_name);

			convertView.setTag(mListItemView);
		} else {
			mListItemView = (HuShenHotConceptHolder) convertView.getTag();

		}

		HotConceptInfo feature = (HotConceptInfo) otherList.get(position);
		mListItemView.hotNameView.setText(feature.getConceptName());

		String conceptUpPercent = feature.getConceptUpPercent();
		String stockUpPercent = feature.getStockUpPercent();

		mListItemView.stockNameView.setText(feature.getStockName());

		// Percent strings go through Double.valueOf, so a null or non-numeric value throws; for
		// example "2.35" gives red, "-0.8" green, and "0" or "0.00" normal.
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

		// Positions 0 to 2 show the dev view; the else branch is needed because a recycled cell
		// may have it visible from an earlier position.
		if (position < 3) {
			mListItemView.devView.setVisibility(View.VISIBLE);
		} else
			mListItemView.devView.setVisibility(View.GONE);

		// Only positive values get a "+"; otherwise the raw string is shown, so "2.35" becomes
		// "+2.35%" and "-0.8" stays "-0.8%".
		mListItemView.upAveView.setText((Double.valueOf(conceptUpPercent) > 0 ? "+" : "") + conceptUpPercent + "%");
		// Price and stock percent share one text view, separated by three spaces, for example
		// "12.30   +4.5%".
		mListItemView.upView.setText(feature.getStockPrice() + "   "
		        + (Double.valueOf(feature.getStockUpPercent()) > 0 ? "+" : "") + stockUpPercent + "%");

		mListItemView.upView.setTextColor(stockColor);
		mListItemView.upAveView.setTextColor(conceptColor);
		return convertView;
	}

	/**
	 * View references for one cell, kept in the cell's tag.
	 */
	public final class HuShenHotConceptHolder {

		public TextView hotNameView;

		public TextView upAveView;

		public TextView upView;

		public TextView extraView;

		public TextView stockNameView;

		public View devView;

	}
}
