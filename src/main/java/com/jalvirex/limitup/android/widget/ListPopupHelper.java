/*
 * Shows a popup window holding a list of strings below an anchor view. showPopup inflates the
 * layout and fills the list through PopupListAdapter. It then sizes the window to the list's full
 * height and a third of the screen width, and shows it as a drop-down. Each row click goes through
 * ItemClickListener to the supplied OnItemClickListener.
 */
package com.jalvirex.limitup.android.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.adapter.TelbeMexAdapter;
import com.telbemex.framework.common.AndroidUtils;

/**
 * 弹出popwindow里面只有一个listiview的帮助类
 */
public class ListPopupHelper {
	
	/**
	 * popUpListView
	 * @param anchorView 操作按钮view
	 * @param context 
	 * @param itemArray popwindow的item的元素数组
	 * @param itemClickListener 
	 * */
	public PopupWindow showPopup(View anchorView,Context context,String[] itemArray,OnItemClickListener itemClickListener){
		// Stays null and is returned as null if inflating, sizing or showing fails, since the
		// exception is only printed.
		PopupWindow popupWindow = null;
		try {
			//加载布局
			View rootView = View.inflate(context, R.layout.popwindow_listiview_layout, null);
			ListView listView = (ListView) rootView.findViewById(R.id.lv);
			listView.setAdapter(new PopupListAdapter(context,itemArray,itemClickListener));
			//popupWidow的长度
			int height = AndroidUtils.calcListViewHeight(listView);
			//popupWidow的宽度
			int width = context.getResources().getDisplayMetrics().widthPixels/3;
			// Width is a third of the screen, e.g. 360 pixels on a 1080-pixel-wide screen.
			popupWindow = new PopupWindow(rootView, width, height);
			//设置item可点击
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setContentView(rootView);
			//显示位置
			popupWindow.showAsDropDown(anchorView);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return popupWindow;		
	}
	
	class PopupListAdapter extends TelbeMexAdapter{	
		 Context context;
	     String[] items;
	     OnItemClickListener itemClickListener;
	     /**
	      * Builds an adapter without a click listener; showPopup uses the three-argument
	      * constructor instead.
	      */
	     public PopupListAdapter(Context context,String[] items){
	    	this.context = context;
	        this.items = items;
	    }		
		
		public PopupListAdapter(Context context, String[] items,
				OnItemClickListener itemClickListener) {
			super();
			this.context = context;
			this.items = items;
			this.itemClickListener = itemClickListener;
		}

		@Override
		public int getCount() {
			// A null array yields an empty list instead of an exception.
			return items == null ? 0 : items.length;
		}

		@Override
		public View getView(final int index, View convertView, ViewGroup parent) {
			ItemViewHolder holder=null;
			// Reuses a recycled row and its cached TextView through the view tag, and inflates
			// only when no row is passed in.
			if(convertView==null){
				convertView = View.inflate(context, R.layout.item_popwindow_listview,null);
				holder = new ItemViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			}else{
				holder = (ItemViewHolder) convertView.getTag();
			}
			holder.textView.setText(items[index]);
			// A fresh listener is set on each call because a recycled row may now show a different
			// index.
			convertView.setOnClickListener(new ItemClickListener(this, index));
			
			return convertView;
		}

		class ItemViewHolder {
			TextView textView;
		}
	}

	
}
