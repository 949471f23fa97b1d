/*
 * Shows market data as swipeable pages from MainTabPagerAdapter, with a TabPageIndicator as the
 * tab strip. The title bar acts on whichever page the indicator has selected: edit, refresh and
 * search. The first two cast that page to RefreshableFragment, so every page must implement it.
 * Bottom tabs move to other activities by starting them and finishing this one.
 */
package com.jalvirex.limitup.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvirex.limitup.android.adapter.MainTabPagerAdapter;
import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.widget.LeftView;
import com.jalvirex.sidiinfo.lhb.R;
import com.viewpagerindicator.TabPageIndicator;

public class MarketActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    private ViewPager viewPager = null;
    private TabPageIndicator tabIndicator = null;
    private MainTabPagerAdapter pagerAdapter = null;
    private ImageView refreshIcon;
    /**
     * Milliseconds of the last back press that showed the exit toast; starts at 0, so the first
     * press always shows it.
     */
    long lastBackPressTime;

    @Override
    public void onBackPressed() {
        // finish() after super keeps the activity closing even if the base class handles back
        // differently.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_stock_layout);
        bindViews();
        pagerAdapter = new MainTabPagerAdapter(
                MarketActivity.this.getSupportFragmentManager());
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setBackgroundColor(0x00000000);
        // Starts on page 0, the only page that receives activity results.
        tabIndicator.setCurrentItem(0);
        // The listener is registered on the indicator rather than directly on the pager.
        tabIndicator.setOnPageChangeListener(new MarketPageChangeListener(this));
    }

    /**
     * Marks the price tab labels as checked, since this screen is the market tab.
     */
    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        ((TextView) findViewById(R.id.tv_price)).setTextColor(getResources().getColor(R.color.navi_bottom_checked_bg));
        ((TextView) findViewById(R.id.tv_price_xx)).setTextColor(getResources().getColor(R.color.navi_bottom_checked_bg));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_image:
                Animation circle_anim = AnimationUtils
                        .loadAnimation(getApplicationContext(), R.anim.rotate_degreees_all_repeat);
                // Four repeats means the spin plays five times in all as feedback while the page
                // reloads.
                circle_anim.setRepeatCount(4);
                refreshIcon.startAnimation(circle_anim);
                // The selected tab index is used as the adapter position, so indicator and adapter
                // order must match.
                int currentIndex = tabIndicator
                        .getSelectedTabIndex();
                ((RefreshableFragment) pagerAdapter.getItem(currentIndex))
                        .refresh();
                break;
            case R.id.right_image_2:
                // Request code 100. The result comes back through onActivityResult.
                startActivityForResult(new Intent(context,
                        MarketStockSearchActivity.class), 100);
                break;
            case R.id.left:
                int currentIndex2 = tabIndicator
                        .getSelectedTabIndex();
                ((RefreshableFragment) pagerAdapter
                        .getItem(currentIndex2)).onEditClick(this);
                break;
            // Each navigation tab starts its activity and finishes this one. The stock tab only
            // finishes, returning to whatever lies beneath.
            case R.id.ll_live:
                startActivity(new Intent(context, LiveActivity.class));
                this.finish();
                break;
            case R.id.ll_select_stock:
                this.finish();
                break;
            case R.id.ll_found:
                startActivity(new Intent(context, FindActivity.class));
                this.finish();
                break;
            case R.id.ll_me:
                startActivity(new Intent(context, MineActivity.class));
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Results go only to the page at index 0; when another tab is selected they are dropped.
        int currentIndex = tabIndicator.getSelectedTabIndex();
        if (currentIndex == 0) {
            ((RefreshableFragment) pagerAdapter.getItem(currentIndex))
                    .handleActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The gap is measured from the press that last showed the toast; a press more than
            // 1000 ms later shows the toast again.
            if ((System.currentTimeMillis() - lastBackPressTime) > 1000) {
                lastBackPressTime = System.currentTimeMillis();
                Toast.makeText(getApplicationContext(), "再按一次退出",
                        Toast.LENGTH_SHORT).show();
            } else {
                // A second press within one second of the previous one exits.
                MyApplication.clearActivitiesExcept(this);
                this.finish();

                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Builds the title bar: "Edit" on the left, then refresh and search icons on the right, all
     * routed to onClick.
     */
    @Override
    protected void initTitleBar() {
        ((TextView) findViewById(R.id.title)).setText("行情");
        LeftView left = (LeftView) findViewById(R.id.left);
        left.setText("编辑");
        left.setTextColor(getResources().getColor(R.color.blue_font_color));
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(this);

        // Kept in a field because onClick animates it when refresh is pressed.
        refreshIcon = ((ImageView) findViewById(R.id.right_image));
        refreshIcon.setImageResource(R.drawable.ic_fresh);
        refreshIcon.setVisibility(View.VISIBLE);
        refreshIcon.setOnClickListener(this);

        ImageView searchIcon = ((ImageView) findViewById(R.id.right_image_2));
        searchIcon.setImageResource(R.drawable.ic_serach);
        searchIcon.setVisibility(View.VISIBLE);
        searchIcon.setOnClickListener(this);
    }
}
