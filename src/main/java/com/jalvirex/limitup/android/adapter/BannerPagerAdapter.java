/*
 * Pager adapter for a banner carousel. Each page inflates a layout, loads the item's pic_url into
 * its image view and attaches a BannerClickListener. That listener finds the tapped item through
 * the position stored in the image's tag. The context and items fields are package-visible so the
 * listener can use them.
 */
package com.jalvirex.limitup.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.module.imageLoader.ImageCacheUtils;
import com.telbemex.framework.module.imageLoader.ImageLoaderSetup;

import java.util.List;
import java.util.Map;

public class BannerPagerAdapter extends PagerAdapter {
	
	Context context;
	/**
	 * Each element is cast to Map<String,String> when a page is built or tapped.
	 */
	List items;

	public BannerPagerAdapter(Context context,List items) {
		super();
		this.context = context;
		this.items = items;
		ImageLoaderSetup.getImageLoaderConfig(context);
	}

	@Override
	public int getCount() {
		// A null list gives an empty pager rather than an exception.
		return items==null ? 0 : items.size();
	}

	/**
	 * Redraws the pages from the current items.
	 */
	public void refreshData() {
		notifyDataSetChanged();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// Pages are keyed by their own root view, since instantiateItem returns the view it added.
		return view==obj;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	  }

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewGroup view = null;
		
		try {
			// Any failure in this block is printed, and the method then returns the view built so
			// far, which may be null or not yet added to the container.
			view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.vp_live_active_item, null);
			
			ImageView iv = (ImageView) view.findViewById(R.id.iv);
			// BannerClickListener parses this tag to find the tapped item.
			iv.setTag(position);
			
			Map<String,String> item = (Map<String, String>) items.get(position);
			ImageCacheUtils.getImageLoader(context).displayImage(item.get("pic_url"), iv,ImageLoaderSetup.getDisplayOptions());

			iv.setOnClickListener(new BannerClickListener(this));
			
			container.addView(view);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return view;
	}

}
