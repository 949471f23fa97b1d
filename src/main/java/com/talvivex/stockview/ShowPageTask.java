package com.talvivex.stockview;

import android.support.v4.view.ViewPager;

/**
 * Turns the pager to a page once it has laid out its pages. The chart pagers build their pages in
 * order 0 to 3, so a later page cannot be the first one shown.
 */
class ShowPageTask implements Runnable {

	final ViewPager viewPager;
	final int page;

	ShowPageTask(ViewPager viewPager, int page) {
		this.viewPager = viewPager;
		this.page = page;
	}

	@Override
	public void run() {
		viewPager.setCurrentItem(page);
	}
}
