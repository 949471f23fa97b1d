/*
 * Hosts the stock-selection screen: a ViewPager of product tabs driven by a
 * SortProductPagerAdapter and a TabPageIndicator, with a history button, a refresh button and an
 * add button that opens the sort screen. Tab order is stored as a JSON int array under preference
 * file "productSrotXml", key "product". It is read at setup and again after a sort result, with
 * the default order as fallback. A per-day "history" flag per product drives the tip dot, and
 * refresh and hidden-state changes are forwarded to the selected tab's fragment.
 */
package com.jalvirex.limitup.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvirex.limitup.android.BaseMainFragment;
import com.jalvirex.limitup.android.adapter.SortProductPagerAdapter;
import com.jalvirex.limitup.android.widget.RightView;
import com.jalvirex.limitup.android.SortAllProductActivity;
import com.jalvirex.sidiinfo.lhb.R;
import com.viewpagerindicator.TabPageIndicator;
import com.telbemex.framework.common.LogUtil;
import com.telbemex.framework.common.PreferenceUtil;
import com.telbemex.framework.common.EmptyUtils;

import app.fragment.BaseFragment;
import app.stock.ProductHelper;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StockSelectFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Product beans in tab order, shared with the pager adapter; TabPageChangeListener reads
     * element i as a SortProductBean for page i.
     */
    List productList;
    /**
     * Dot on the title bar, shown while the current product's history has not been opened today.
     */
    View tipView;
    private ViewPager viewPager;
    SortProductPagerAdapter tabAdapter;
    TabPageIndicator tabIndicator;
    private FragmentManager childFragmentManager;
    long lastClickTime;
    private RightView rightView;
    private View refreshView;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        try {
            // Before initViewById has built the pager these are null, and the change is not
            // forwarded.
            if (tabIndicator != null && tabAdapter != null) {
                int count = tabAdapter.getCount();
                int selectedTabIndex = tabIndicator.getSelectedTabIndex();
                for (int i = 0; i < count; ++i) {
                    Fragment item = tabAdapter.getItem(i);
                    if (item != null) {
                        // Example with four tabs and tab 2 selected: hiding sends true to all
                        // four, while showing sends false to tab 2 and true to tabs 0, 1 and 3.
                        if (hidden) {
                            item.onHiddenChanged(hidden);
                        } else {
                            // Only the selected tab becomes visible; the others stay hidden.
                            if (selectedTabIndex == i) {
                                item.onHiddenChanged(hidden);
                            } else {
                                item.onHiddenChanged(!hidden);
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
    protected View initContentView(LayoutInflater inflater) {
        return View.inflate(getAppContext(), R.layout.activity_main_select_stock_layout, null);
    }

    @Override
    protected void initViewById(View contentView) {
        viewPager = (ViewPager) $(R.id.pager);
        tabIndicator = (TabPageIndicator) $(R.id.indicator);
        tipView = $(R.id.right_circle_image);
        refreshView = $(R.id.main_stock_fresh);
        this.initTitleBar();
        // Runs after tipView is found so the dot reflects product 1 at startup.
        this.isHistoryMarked(1);
        this.childFragmentManager = this.getChildFragmentManager();
        // The list must be loaded first, because the adapter and the offscreen limit both take it.
        this.loadSortedProductList();
        this.tabAdapter = new SortProductPagerAdapter(this.childFragmentManager, this.productList);
        // Keeping as many off-screen pages as there are products keeps every tab fragment alive
        // while swiping; with 5 products the limit is 5.
        this.viewPager.setOffscreenPageLimit(this.productList.size());
        this.viewPager.setAdapter(this.tabAdapter);
        this.tabIndicator.setViewPager(this.viewPager);
        // Color 0 makes the indicator background fully transparent.
        this.tabIndicator.setBackgroundColor(0);
        this.tabIndicator.setCurrentItem(0);
    }

    @Override
    protected void initListener() {
        $(R.id.ll_add).setOnClickListener(this);
        refreshView.setOnClickListener(this);
        if (tabIndicator != null) {
            tabIndicator.setOnPageChangeListener(new TabPageChangeListener(this));
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_stock_fresh:
                this.refreshCurrentPage();
                break;
            case R.id.ll_add:
                // Request code 100 is matched in onActivityResult together with result code 101.
                this.startActivityForResult(new Intent(this.mContext, SortAllProductActivity.class), 100);
                break;
        }
    }

    public void initTitleBar() {
        ((TextView) $(R.id.title)).setText("资讯选股");
        this.rightView = (RightView) $(R.id.right);
        this.rightView.setVisibility(View.VISIBLE);
        this.rightView.setOnClickListener(new HistoryClickListener(this));
    }

    /**
     * Forwards the refresh to the selected tab's fragment, whose method depends on its type, then
     * swaps in the frame-animation background and starts it; stopRefreshAnimation undoes the swap.
     * Any exception is printed and the remaining steps are skipped.
     */
    public void refreshCurrentPage() {
        try {
            int index = this.tabIndicator.getSelectedTabIndex();
            if (tabAdapter.getItem(index) instanceof BaseMainFragment) {
                BaseMainFragment fragment = (BaseMainFragment) tabAdapter.getItem(index);
                fragment.refreshPage();
            } else if (tabAdapter.getItem(index) instanceof DrakHorseFragment) {
                DrakHorseFragment fragment = (DrakHorseFragment) tabAdapter.getItem(index);
                fragment.requestRefresh();
            }
            this.refreshView.setBackgroundResource(R.drawable.fresh_animation_list);
            Drawable background2 = this.refreshView.getBackground();
            if (background2 instanceof AnimationDrawable) {
                AnimationDrawable ad = (AnimationDrawable) background2;
                ad.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the frame animation set by refreshCurrentPage and puts back the static refresh icon; a
     * null refreshView makes this a no-op.
     */
    public void stopRefreshAnimation() {
        if (this.refreshView != null) {
            Drawable background = this.refreshView.getBackground();
            if (background != null && background instanceof AnimationDrawable) {
                ((AnimationDrawable) background).stop();
            }
            this.refreshView.setBackgroundResource(R.drawable.ic_fresh_white);
        }
    }

    /**
     * Unlike refreshCurrentPage, this rotates the view with a tween animation; clearing first
     * restarts it from the beginning.
     */
    public void startRefreshAnimation() {
        if (this.refreshView != null) {
            this.refreshView.clearAnimation();
            final Animation operatingAnim = AnimationUtils.loadAnimation(this.getAppContext(), R.anim.rotate_degreees_all);
            this.refreshView.startAnimation(operatingAnim);
        }
    }

    /**
     * Builds productList from the saved order. An empty saved string, an empty parsed array or a
     * parse failure all fall back to the default order, which resetProductOrder also saves. A
     * value such as "[3,1,2]" instead builds beans from ids 3, 1 and 2.
     */
    private void loadSortedProductList() {
        String productJson = PreferenceUtil.getString("productSrotXml", "product", this
                .getAppContext());
        if (!EmptyUtils.isNotEmpty(productJson)) {
            this.productList = new ArrayList();
            this.resetProductOrder();
        } else {
            try {
                List pids = JSON.parseArray(productJson, Integer.class);
                if (pids != null && !pids.isEmpty()) {
                    this.productList = ProductHelper.buildProductBeansFromIds(pids, this.getAppContext());
                } else {
                    if (this.productList != null) {
                        this.productList.clear();
                    }
                    this.resetProductOrder();
                }
            } catch (Exception ex) {
                this.productList = new ArrayList();
                this.resetProductOrder();
            }
        }
    }

    /**
     * Writing the default ids back means the next load takes the parse path instead of falling
     * back again.
     */
    private void resetProductOrder() {
        int[] ids = ProductHelper.defaultProductIds();
        this.productList = ProductHelper.buildProductList(ids, this.getAppContext());
        PreferenceUtil.putString("productSrotXml", "product", JSON.toJSONString(ids), this
                .getAppContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result from SortAllProductActivity after the tab order was edited.
        if (requestCode == 100 && resultCode == 101) {
            // Tabs are rebuilt only when the sort screen reports a change through the "sort"
            // extra.
            if (data != null && data.getBooleanExtra("sort", false)) {
                this.reloadTabs();
            }
        }
    }

    /**
     * Rebuilds the tab set from the order the sort screen saved: the adapter gets the new list,
     * its cached fragments are cleared, the indicator redraws, and the first tab is selected. Only
     * the adapter and indicator steps are inside the try.
     */
    private void reloadTabs() {
        String productJson = PreferenceUtil.getString("productSrotXml", "product", this
                .getAppContext());
        List pids = JSON.parseArray(productJson, Integer.class);
        this.productList = ProductHelper.buildProductBeansFromIds(pids, this.getAppContext());
        try {
            this.tabAdapter.setProducts(this.productList);
            this.tabAdapter.clearFragments();
            this.tabIndicator.notifyDataSetChanged();
            this.tabIndicator.setCurrentItem(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 0 refreshes stock states in the existing tabs, types 1 and 2 rebuild the tabs from the
     * saved order, and any other type does nothing.
     */
    public void onSortResultChanged(int type) {
        try {
            if (type == 0 && this.tabAdapter != null) {
                this.tabAdapter.refreshStockStates();
            }
            if (type == 1 || type == 2) {
                this.reloadTabs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.log("niuguChanged", this.getClass().getSimpleName() + "显示");
    }

    /**
     * Each product has one flag per day under the key yyyyMMdd followed by the product id, so a
     * flag set today is not found the next day. Returns true and hides the dot only when that key
     * holds "1"; otherwise it shows the dot.
     */
    public boolean isHistoryMarked(int productId) {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String todayStr = df.format(new Date());
        if ("1".equals(PreferenceUtil.getString("history", todayStr + productId, this
                .getAppContext()))) {
            if (this.tipView != null) {
                this.tipView.setVisibility(View.GONE);
            }
            return true;
        }
        if (this.tipView != null) {
            this.tipView.setVisibility(View.VISIBLE);
        }
        return false;
    }

    /**
     * Sets today's flag for the product read by isHistoryMarked and hides the dot at once.
     */
    public void markHistory(int productId) {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String todayStr = df.format(new Date());
        PreferenceUtil.putString("history", todayStr + productId, "1", this
                .getAppContext());
        if (this.tipView != null) {
            this.tipView.setVisibility(View.GONE);
        }
    }

    /**
     * Prefers mContext; the fallback goes through getActivity, so it needs the fragment attached.
     */
    public Context getAppContext() {
        if (this.mContext != null) {
            return this.mContext;
        }
        return this.getActivity().getApplicationContext();
    }

    /**
     * Selects the tab for a product id, falling back to the first tab when the id has no tab. The
     * cast assumes that tab holds a BaseMainFragment; any exception is printed and the selection
     * stays as already set.
     */
    public void selectProductTab(int productId) {
        try {
            if (this.tabAdapter == null) {
                return;
            }
            if (this.tabIndicator == null) {
                return;
            }
            final int index = this.tabAdapter.indexOfProductId(productId);
            if (index != -1) {
                this.tabIndicator.setCurrentItem(index);
                BaseMainFragment fragment = (BaseMainFragment) this.tabAdapter.getItem(index);
                if (fragment != null) {
                    fragment.baiduPush();
                }
            } else {
                this.tabIndicator.setCurrentItem(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like selectProductTab, but an id of -1 or one with no tab leaves the selection
     * unchanged, and a null adapter or indicator is handled only by the catch.
     */
    public void selectProductTabIfValid(int productId) {
        if (productId != -1) {
            try {
                final int index = this.tabAdapter.indexOfProductId(productId);
                if (index != -1) {
                    this.tabIndicator.setCurrentItem(index);
                    BaseMainFragment fragment = (BaseMainFragment) this.tabAdapter.getItem(index);
                    if (fragment != null) {
                        fragment.baiduPush();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Jumps the view toward location: the animation runs in zero time with fill-after, from the
     * view's own window position to the target values in x and y. FlyAnimationListener then lays
     * the view out at the target once the animation ends.
     */
    public void flyToPosition(View view, int[] location) {
        int[] start = new int[2];
        view.getLocationInWindow(start);
        TranslateAnimation animation = new TranslateAnimation(start[0], location[0], start[1], location[1]);
        animation.setDuration(0);
        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(true);
        set.addAnimation(animation);
        view.startAnimation(set);
        set.setAnimationListener(new FlyAnimationListener(this, location, view));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drop the child fragment manager so a re-attached fragment does not reuse a stale one.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (Exception e) {
            // A reflection failure here is rethrown and crashes, unlike the exceptions the other
            // methods only print.
            throw new RuntimeException(e);
        }
    }
}
