/*
 * Abstract base fragment for the stock chart screens, built on BaseFragment.
 */
package app.stock.chart;

import app.fragment.BaseFragment;

public abstract class BaseStockFragment extends BaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        getActivity();
    }
}
