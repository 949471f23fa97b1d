/*
 * Stand-in for com.viewpagerindicator.TabPageIndicator of Jake Wharton's ViewPagerIndicator
 * library, which is served only as a 2012 apklib of sources and resources that does not compile
 * against the current SDK and lacks getSelectedTabIndex (see DESIGN §1). Only the members the app
 * calls are here. It is a working tab strip: one tab per page titled by the adapter's
 * getPageTitle, a tap selects that page, a page change selects its tab (drawn bold and underlined)
 * and is passed on to the listener set on the indicator.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tab strip bound to a ViewPager. Each tab is a plain TextView with fixed padding. The selected
 * tab is made bold and is underlined in dispatchDraw in its own text colour. The library's
 * TabPageIndicator instead styles its tab views from the vpiTabPageIndicatorStyle theme attribute
 * and draws no underline itself.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout tabLayout;
    private final Paint underlinePaint = new Paint();
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int selectedTabIndex;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter.getCount();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding((int) (16 * density), (int) (10 * density), (int) (16 * density), (int) (10 * density));
            final int index = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(index));
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        if (selectedTabIndex >= count) {
            selectedTabIndex = Math.max(count - 1, 0);
        }
        setCurrentItem(selectedTabIndex);
        requestLayout();
    }

    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        selectedTabIndex = item;
        viewPager.setCurrentItem(item);
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            boolean selected = i == item;
            tab.setSelected(selected);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            if (selected) {
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }
        invalidate();
    }

    public int getSelectedTabIndex() {
        return selectedTabIndex;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = tabLayout.getChildAt(selectedTabIndex);
        if (tab != null) {
            underlinePaint.setColor(((TextView) tab).getCurrentTextColor());
            float height = 3 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), underlinePaint);
        }
    }
}
