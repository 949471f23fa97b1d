package com.jalvirex.limitup.android;

import android.content.Context;
import android.content.Intent;

import com.jalvirex.limitup.android.fragment.MarketFragment;

import app.fragment.BaseFragment;

/**
 * A page of the market tabs (MarketFragment, MarketActivity), which forward their refresh and edit
 * buttons and their activity results to the page shown.
 */
public abstract class RefreshableFragment extends BaseFragment {

    /**
     * The refresh button: reloads the page.
     */
    public void refresh() {
        loadData();
    }

    /**
     * Requests the page's data.
     */
    public void loadData() {
    }

    /**
     * The edit button; only the favourites page has something to edit.
     */
    public void onEditClick(Context context) {
    }

    /**
     * A result of an activity the page started (the favourites editor).
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Called after each response: stops the refresh animation of the MarketFragment holding the
     * page. MarketActivity's animation ends by itself.
     */
    public void finishRefresh() {
        if (getParentFragment() instanceof MarketFragment) {
            ((MarketFragment) getParentFragment()).stopRefreshAnimation();
        }
    }
}
