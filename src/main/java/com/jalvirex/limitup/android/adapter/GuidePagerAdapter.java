package com.jalvirex.limitup.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvirex.limitup.android.MainActivity;

/**
 * User guide pages, one full-screen image each. A tap on the last page leaves the guide: it
 * finishes the guide, first opening MainActivity unless the guide was opened in more mode.
 */
public class GuidePagerAdapter extends PagerAdapter {

	private final Activity activity;
	private final int[] resIds;
	private final boolean moreMode;

	public GuidePagerAdapter(Activity activity, int[] resIds, boolean moreMode) {
		this.activity = activity;
		this.resIds = resIds;
		this.moreMode = moreMode;
	}

	@Override
	public int getCount() {
		return resIds.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView page = new ImageView(activity);
		page.setScaleType(ImageView.ScaleType.FIT_XY);
		page.setImageResource(resIds[position]);
		if (position == resIds.length - 1) {
			page.setOnClickListener(v -> {
				if (!moreMode) {
					activity.startActivity(new Intent(activity, MainActivity.class));
				}
				activity.finish();
			});
		}
		container.addView(page);
		return page;
	}
}
