/*
 * Fragment pager for four main tabs whose titles come from a fixed array. getItem creates each
 * tab's fragment on first request and keeps it in a field, so later calls return the same
 * instance. getItemPosition returns -2 for every object, so a data-set change makes the pager
 * rebuild every page. Titles and fragments are matched only by position.
 */
package com.jalvirex.limitup.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalvirex.limitup.android.fragment.HuShenFragment;
import com.jalvirex.limitup.android.fragment.IndexNumberFragment;
import com.jalvirex.limitup.android.fragment.IndustryFragment;
import com.jalvirex.limitup.android.fragment.MyOptionFragment;

public class MainTabPagerAdapter extends FragmentPagerAdapter {
	/**
	 * The order must match the switch cases 0 to 3 below. getCount returns this array's length.
	 */
	private String[] titles = {"自选","沪深","指数","行业"};
	
	public MainTabPagerAdapter(android.support.v4.app.FragmentManager pm) {
		super(pm);
	}

	/**
	 * Cached tab fragments, created on first getItem and kept for the adapter's lifetime.
	 */
	MyOptionFragment watchlistFragment;
	HuShenFragment huShenFragment;
	IndexNumberFragment indexFragment;
	IndustryFragment industryFragment;

	public Fragment getItem(int position) {
		Fragment fragment = null;

		// Any position outside 0 to 3 returns null.
		switch (position) {
		case 0:
			// A construction error is printed and leaves fragment null, and the field stays null,
			// so the next call tries again.
			try {
				if (this.watchlistFragment == null)
					this.watchlistFragment = new MyOptionFragment();
				fragment = this.watchlistFragment;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				if (this.huShenFragment == null)
					this.huShenFragment = new HuShenFragment();
				fragment = this.huShenFragment;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				if (this.indexFragment == null)
					this.indexFragment = new IndexNumberFragment();
				fragment = this.indexFragment;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			try {
				if (this.industryFragment == null)
					this.industryFragment = new IndustryFragment();
				fragment = this.industryFragment;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		return fragment;
	}

	public CharSequence getPageTitle(int position) {
		// Positions outside 0 to 3 throw ArrayIndexOutOfBoundsException.
		return this.titles[position];
	}

	// -2 means the position of every page is treated as changed
	@Override
	public int getItemPosition(Object object) {
		return -2;
	}

	@Override
	public int getCount() {
		return this.titles == null ? 0 : this.titles.length;
	}
}
