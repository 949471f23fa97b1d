/*
 * Hosts the market screen: a ViewPager of tab fragments with a TabPageIndicator and a title bar.
 * The title bar has an edit button, a refresh icon and a search icon. Clicks and activity results
 * go to the selected tab, which the code casts to RefreshableFragment, so each page must implement
 * it. Show and hide events are passed down so that only the selected tab is treated as visible.
 * Flags in MyApplication tell tab 0 (a MyOptionFragment) to reload its data when the screen is
 * shown again.
 */
package com.jalvirex.limitup.android.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvirex.limitup.android.MarketStockSearchActivity;
import com.jalvirex.limitup.android.RefreshableFragment;
import com.jalvirex.limitup.android.adapter.MainTabPagerAdapter;
import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.widget.LeftView;
import com.jalvirex.sidiinfo.lhb.R;
import com.viewpagerindicator.TabPageIndicator;

import app.fragment.BaseFragment;

import java.lang.reflect.Field;

public class MarketFragment extends BaseFragment implements View.OnClickListener  {

	private ViewPager pager ; //页面
	private MainTabPagerAdapter pagerAdapter ;//适配器
	private TabPageIndicator tabIndicator;//标题
	public MarketFragment() {
		pager = null ;
		pagerAdapter = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.right_image:
				// Switching to the animation-list drawable starts the spinning icon;
				// stopRefreshAnimation puts the static icon back once the tab has finished
				// refreshing.
				rightImage.setBackgroundResource(R.drawable.fresh_animation_list);
				Drawable background = rightImage.getBackground() ;
				if(background instanceof AnimationDrawable){//动画刷新
					((AnimationDrawable)background).start() ;
				}
				int selectedTabIndex = tabIndicator.getSelectedTabIndex() ;
				// getItem returns the fragment at the selected index; a page that is not a
				// RefreshableFragment throws ClassCastException here.
				RefreshableFragment refreshableFragment = (RefreshableFragment)pagerAdapter.getItem(selectedTabIndex) ;
				refreshableFragment.refresh() ;//各自刷新
				break;
			case R.id.left://编辑（仅第一个fragment中可能使用）
				selectedTabIndex = tabIndicator.getSelectedTabIndex() ;
				refreshableFragment = (RefreshableFragment)pagerAdapter.getItem(selectedTabIndex) ;
				refreshableFragment.onEditClick(mContext);//点击编辑
				break;
			case R.id.right_image_2:
				//右图标点击，进行搜索操作
				Intent intent = new Intent(mContext,MarketStockSearchActivity.class) ;
				// Request code 100 is sent, but onActivityResult does not check the code.
				startActivityForResult(intent,100);
				break ;
		}
	}
	private ImageView rightImage ;
	/**
	 * Does nothing unless the icon is still showing the animation, so calling it twice, or before
	 * any refresh, is harmless.
	 */
	public void stopRefreshAnimation(){
		if(rightImage!=null){
			Drawable background = rightImage.getBackground() ;
			if(background!=null&&background instanceof AnimationDrawable){//动画刷新
				((AnimationDrawable)background).stop() ;
				rightImage.setBackgroundResource(R.drawable.ic_fresh_white);
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		int selectedTabIndex = tabIndicator.getSelectedTabIndex() ;
		// Only tab 0 receives activity results; when any other tab is selected, the result is
		// dropped.
		if(selectedTabIndex==0){//自选股，通知更新
			RefreshableFragment refreshableFragment = (RefreshableFragment)pagerAdapter.getItem(selectedTabIndex) ;
			refreshableFragment.handleActivityResult(requestCode,resultCode,data) ;
		}
	}

	@Override
	protected View initContentView(LayoutInflater inflater) {
		return View.inflate(mContext, R.layout.activity_market_stock_layout, null);
	}

	@Override
	protected void initViewById(View view) {
		initTitleBar() ;
		pager = (ViewPager)$(R.id.pager);
		tabIndicator = (TabPageIndicator)$(R.id.indicator);
	}

	@Override
	protected void initListener() {
		tabIndicator.setOnPageChangeListener(new MarketPageChangeListener(this));
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		pagerAdapter = new MainTabPagerAdapter(getChildFragmentManager());
		// A limit of 4 keeps up to four pages on each side of the current one alive, so switching
		// tabs does not rebuild them.
		pager.setOffscreenPageLimit(4);
		pager.setAdapter(pagerAdapter);
		tabIndicator.setViewPager(pager);
		// A color of 0 is fully transparent, which removes the indicator's background.
		tabIndicator.setBackgroundColor(0);//去除底色
		tabIndicator.setCurrentItem(0) ;//首页，自选
	}
	

	protected void initTitleBar() {
		((TextView)$(R.id.title)).setText("行情");
		LeftView mLeftView = (LeftView) $(R.id.left);//编辑
		mLeftView.setText("编辑");
		mLeftView.setTextColor(getResources().getColor(R.color.white_font_color));
		mLeftView.setVisibility(View.VISIBLE);
		mLeftView.setOnClickListener(this);
		rightImage = (ImageView) $(R.id.right_image);
		rightImage.setBackgroundResource(R.drawable.ic_fresh_white) ;
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setOnClickListener(this);
		ImageView findView = (ImageView) $(R.id.right_image_2);
		findView.setImageResource(R.drawable.ic_search_white);
		findView.setVisibility(View.VISIBLE);
		findView.setOnClickListener(this);
	}
	
	/**
	 * The tag is passed through to refreshOptions; onHiddenChanged uses 1 after initialization and
	 * 0 after a push change. A failed cast or call is logged and ignored.
	 */
	public void notifyFirstPage(int tag){
		try {
			MyOptionFragment myOptionFragment = (MyOptionFragment) pagerAdapter.getItem(0);
			myOptionFragment.refreshOptions(tag) ;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHiddenChanged(boolean arg0) {
		super.onHiddenChanged(arg0);
		try {
			// Each flag is cleared after it is used, so the reload runs once for each time a flag
			// is set.
			if(!arg0){//显示，刷新自选股
				//刷新自选股
				if(MyApplication.initialized){//通知首页，刷新自选股数据
					notifyFirstPage(1) ;
					MyApplication.initialized = false ;
				}
				if(MyApplication.pushEnabled){
					notifyFirstPage(0);
					MyApplication.pushEnabled = false ;
				}
			}
			dispatchHiddenChanged(arg0) ;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * When hidden, every page is told it is hidden. When shown, only the selected page is told it
	 * is shown: with three pages and tab 1 selected, pages 0 and 2 get true and page 1 gets false.
	 */
	public void dispatchHiddenChanged(boolean isHidden){
		try {
			if(tabIndicator!=null&&pagerAdapter!=null){
				int count = pagerAdapter.getCount() ;
				int selectedTabIndex = tabIndicator.getSelectedTabIndex() ;
				for(int i=0;i<count;i++){
					Fragment item = pagerAdapter.getItem(i) ;
					if(item!=null){
						if(isHidden){
							item.onHiddenChanged(true);
						}else{
							if(selectedTabIndex==i){
								item.onHiddenChanged(false);
							}else{
								item.onHiddenChanged(true) ;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		Class fragmentClass = Fragment.class;
		// Sets the support Fragment's private mChildFragmentManager field to null through
		// reflection. If the field is missing or cannot be set, detach fails with a
		// RuntimeException.
		try {//将mChildFragmentManager赋值为null
			Field declaredField = fragmentClass.getDeclaredField("mChildFragmentManager");
			declaredField.setAccessible(true) ;
			declaredField.set(this,null) ;
		} catch (Exception e) {
			throw new RuntimeException(e) ;
		}
	}
}
