/*
 * Grid adapter that shows one PriceInfo per cell: name, current price, change, percent change and
 * an arrow. getView reuses cells through a holder kept in each view's tag. It chooses the up, down
 * or flat look from the sign of getUp. The adapter has no setter; the list passed to the
 * constructor is kept as the public otherList field and read on every call.
 */
package com.jalvirex.limitup.android.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.stock.NumberFormatUtil;

import com.jalvirex.limitup.android.bean.PriceInfo;
import com.jalvirex.sidiinfo.lhb.R;

import java.util.List;

public class HuShenGridViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Holds the cell being bound right now; it is a single field overwritten on every getView
	 * call, not state kept per cell.
	 */
	private HuShenGridViewHolder mListItemView;
	public List otherList;
	Context mContext;

	public HuShenGridViewAdapter(Context context, List otherList) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.otherList = otherList;

	}

	public int getCount() {

		// Assumes a non-null list.
		return this.otherList.size();
	}

	public Object getItem(int position) {
		return this.otherList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// A new cell is inflated and its five text views are looked up once; a recycled cell gets
		// them back from the tag set below.
		if (convertView == null) {
			if (convertView == null) {
				mListItemView = new HuShenGridViewHolder();
				convertView = mInflater.inflate(R.layout.item_grid_sz_layout, null);
			}
			mListItemView.nameView = (TextView) convertView.findViewById(R.id.name);
			mListItemView.nowView = (TextView) convertView.findViewById(R.id.now);
			mListItemView.upView = (TextView) convertView.findViewById(R.id.up);
			mListItemView.upPercentView = (TextView) convertView.findViewById(R.id.uppercent);
			mListItemView.arrowView = (TextView)convertView.findViewById(R.id.arrow);
			convertView.setTag(mListItemView);
		} else {
			mListItemView = (HuShenGridViewHolder) convertView.getTag();

		}

		Resources res = mContext.getResources();

		// The three color lists are looked up on every call: up color for positive change, down
		// color for negative, normal for zero.
		ColorStateList red = res.getColorStateList(R.color.stock_up_color);
		ColorStateList green = res.getColorStateList(R.color.stock_down_color);
		ColorStateList normal = res.getColorStateList(R.color.stock_normal_color);

		// getNow is a string parsed to double, so a null or non-numeric price throws here before
		// any other view is set.
		mListItemView.nowView.setText(NumberFormatUtil.format(Double.parseDouble(((PriceInfo) this.otherList.get(position))
		        .getNow())));

		// A positive change gets ▲ and a "+" before both the change and the percent; only the
		// price and the arrow are recolored, and the change views keep their layout color.
		if (((PriceInfo) this.otherList.get(position)).getUp() > 0) {
			mListItemView.arrowView.setText("▲");
			mListItemView.upView.setText("+" + NumberFormatUtil.format(((PriceInfo) this.otherList.get(position)).getUp()));
			mListItemView.upPercentView.setText("+"
			        + NumberFormatUtil.format(((PriceInfo) this.otherList.get(position)).getUppercent()) + "%");

			mListItemView.nowView.setTextColor(red);
			mListItemView.arrowView.setTextColor(red);

		} else if (((PriceInfo) this.otherList.get(position)).getUp() < 0) {

			// A negative change gets ▼, and no sign is added to the formatted change and percent
			// text.
			mListItemView.arrowView.setText("▼");
			mListItemView.upView.setText((NumberFormatUtil.format(((PriceInfo) this.otherList.get(position))
			        .getUp())) + "");
			mListItemView.upPercentView.setText(NumberFormatUtil
			        .format(((PriceInfo) this.otherList.get(position)).getUppercent()) + "%");

			mListItemView.nowView.setTextColor(green);
			mListItemView.arrowView.setTextColor(green);
		} else {
			// A zero change clears the arrow so a recycled cell does not keep an old ▲ or ▼, and
			// it sets the price text again.
			mListItemView.arrowView.setText("");
			mListItemView.nowView.setText(NumberFormatUtil.format(Double.parseDouble(((PriceInfo) this.otherList
			        .get(position)).getNow())));
			mListItemView.upView.setText(NumberFormatUtil.format(((PriceInfo) this.otherList.get(position)).getUp()) + "");
			mListItemView.upPercentView.setText(NumberFormatUtil
			        .format(((PriceInfo) this.otherList.get(position)).getUppercent()) + "%");

			mListItemView.nowView.setTextColor(normal);
			mListItemView.arrowView.setTextColor(normal);
		}

		// A null name leaves a recycled cell showing the previous item's name.
		if (((PriceInfo) this.otherList.get(position)).getName() != null) {
			mListItemView.nameView.setText(((PriceInfo) this.otherList.get(position)).getName());

		}

		return convertView;
	}

	/**
	 * View references for one cell, stored in the cell's tag so a recycled cell skips
	 * findViewById.
	 */
	public final class HuShenGridViewHolder {

		public TextView nameView;

		public TextView nowView;

		public TextView upView;

		public TextView upPercentView;
		
		public TextView arrowView;

	}
}
