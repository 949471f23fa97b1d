package app.stock.chart;

import java.util.TimerTask;

class DelayedShowTask extends TimerTask {

    final StockChartFragment fragment;
    DelayedShowTask(StockChartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Only refresh while the fragment is visible to the user
        if(fragment.getUserVisibleHint()){
            // Runs on the Timer's background thread, so refresh() leaves the views alone.
            fragment.refresh();
        }
    }
}
