/*
 * Adds a pull-to-refresh header row and a load-more footer row to a ListView, both driven from
 * onTouchEvent. Finger travel divided by PULL_RESISTANCE changes the header hint's height while
 * the first row shows, or the footer's bottom padding while the last row shows. On release that
 * pull is compared with rowHeight to start a refresh or a load-more, which sets the refreshing or
 * loading flag and calls the IXListViewListener. A set flag blocks new pulls of that kind until
 * stopRefresh or stopLoadMore clears it. The list also registers itself as its own scroll listener
 * and forwards each scroll event to the listener the app sets.
 */
package com.telbemex.framework.module.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-down refresh header and a load-more footer. The header is a list row, so
 * the first adapter row is at list position 1. Dragging the header down past its full height and
 * releasing calls onRefresh; pulling up at the end of the list as far, or tapping the footer,
 * calls onLoadMore. Each indicator shows until stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** Finger travel per pixel of header or footer pull. */
    private static final float PULL_RESISTANCE = 1.8f;
    /**
     * Hint texts for the header and footer states; LOADING is shared by a running refresh and a
     * running load-more.
     */
    private static final String HEADER_NORMAL = "下拉刷新";
    private static final String HEADER_READY = "松开刷新数据";
    private static final String FOOTER_NORMAL = "查看更多";
    private static final String FOOTER_READY = "松开载入更多";
    private static final String LOADING = "正在加载...";

    /**
     * Visible to subclasses, which colour them; each row holds one hint TextView, and that hint's
     * layout height is the row's visible size.
     */
    protected final LinearLayout header;
    protected final LinearLayout footer;
    private final TextView headerHint;
    private final TextView footerHint;
    /** Height of the refreshing header and of the footer; also the pull that triggers either. */
    private final int rowHeight;

    /**
     * Receives onRefresh and onLoadMore; while it is null the indicators still change but no call
     * goes out.
     */
    private IXListViewListener listener;
    /**
     * The app's scroll listener; the list itself stays registered with super, see
     * setOnScrollListener.
     */
    private OnScrollListener scrollListener;
    private boolean refreshEnabled = true;
    private boolean loadEnabled = true;
    /**
     * Set by startRefresh or startLoadMore until the matching stop call; while set, touch pulls of
     * that kind are ignored.
     */
    private boolean refreshing;
    private boolean loading;
    /**
     * Raw Y of the previous touch event; -1 means no gesture is tracked, so the first MOVE only
     * records its position and gives dy 0.
     */
    private float lastY = -1;
    /**
     * Current pull-up distance in pixels, shown as the footer's bottom padding; 0 outside a pull.
     */
    private int footerPull;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 50 dp in pixels, e.g. 150 px on a density-3 screen.
        rowHeight = (int) (50 * getResources().getDisplayMetrics().density);
        header = new LinearLayout(context);
        // The header hint starts at height 0, so the row exists but is invisible until pulled.
        headerHint = addHint(header, HEADER_NORMAL, 0);
        // Added as a non-selectable header, which shifts every adapter row down by one list
        // position.
        addHeaderView(header, null, false);
        footer = new LinearLayout(context);
        // The footer hint starts at full rowHeight, so it is visible and tappable from the start.
        footerHint = addHint(footer, FOOTER_NORMAL, rowHeight);
        footerHint.setOnClickListener(v -> startLoadMore());
        addFooterView(footer, null, false);
        // Registers with super directly, because the override below only stores the app's
        // listener.
        super.setOnScrollListener(this);
    }

    /**
     * Creates a full-width, centred hint of the given height inside parent and returns it for
     * later text and height changes.
     */
    private TextView addHint(LinearLayout parent, String text, int height) {
        TextView hint = new TextView(getContext());
        hint.setGravity(Gravity.CENTER);
        hint.setText(text);
        parent.addView(hint, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return hint;
    }

    private static void setHeight(TextView hint, int height) {
        // Clamps negative heights from an upward drag to 0, which hides the row and keeps a
        // negative value from being read as MATCH_PARENT (-1) or WRAP_CONTENT (-2).
        hint.getLayoutParams().height = Math.max(height, 0);
        hint.requestLayout();
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnabled = enable;
        // Disabling only hides the header; a refresh already running keeps its flag until
        // stopRefresh.
        if (!enable) {
            setHeight(headerHint, 0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnabled = enable;
        if (!enable) {
            // Dropping a running load-more lets a later enable load again at once.
            loading = false;
        }
        footerHint.setText(FOOTER_NORMAL);
        // The footer is reset to its normal text either way and collapses fully when disabled.
        setHeight(footerHint, enable ? rowHeight : 0);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /** Ends a running refresh and folds the header away; does nothing when none runs. */
    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            headerHint.setText(HEADER_NORMAL);
            setHeight(headerHint, 0);
        }
    }

    /** Ends a running load-more; does nothing when none runs. */
    public void stopLoadMore() {
        if (loading) {
            loading = false;
            footerHint.setText(FOOTER_NORMAL);
        }
    }

    /**
     * Keeps the header open at rowHeight with the loading text, then calls the listener; the
     * header folds only in stopRefresh.
     */
    private void startRefresh() {
        refreshing = true;
        headerHint.setText(LOADING);
        setHeight(headerHint, rowHeight);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Guards both the footer tap and a released pull-up, so a second trigger during a load
        // makes no second call.
        if (!loadEnabled || loading) {
            return;
        }
        loading = true;
        footerHint.setText(LOADING);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Each case only tracks the pull; the event always reaches ListView afterwards, so normal
        // scrolling still happens.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                // A 90 px finger move gives dy = 90 / 1.8 = 50 px of pull.
                float dy = (ev.getRawY() - lastY) / PULL_RESISTANCE;
                lastY = ev.getRawY();
                int headerHeight = headerHint.getLayoutParams().height;
                // Header pull needs the top of the list and either an already open header or a
                // downward move, so an upward move can shrink it back.
                if (refreshEnabled && !refreshing && getFirstVisiblePosition() == 0 && (headerHeight > 0 || dy > 0)) {
                    setHeight(headerHint, headerHeight + (int) dy);
                    // Tests the unclamped sum: header 100 plus dy 60 reaches a rowHeight of 150
                    // and shows the ready text.
                    headerHint.setText(headerHeight + dy >= rowHeight ? HEADER_READY : HEADER_NORMAL);
                    // Pins the list to its first row so the pull enlarges the header instead of
                    // scrolling the list.
                    setSelection(0);
                } else if (loadEnabled && !loading && getLastVisiblePosition() == getCount() - 1 && (footerPull > 0 || dy < 0)) {
                    // Subtracting dy grows the pull upward: footerPull 40 and dy -20 give 60; a
                    // downward move shrinks it, never below 0.
                    footerPull = Math.max(footerPull - (int) dy, 0);
                    footerHint.setText(footerPull >= rowHeight ? FOOTER_READY : FOOTER_NORMAL);
                    // The pull shows as bottom padding on the footer, leaving the hint's own
                    // height unchanged.
                    footer.setPadding(0, 0, 0, footerPull);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // Releasing with the header at rowHeight or more starts a refresh; otherwise,
                // unless a refresh runs, the header closes.
                if (refreshEnabled && !refreshing && headerHint.getLayoutParams().height >= rowHeight) {
                    startRefresh();
                } else if (!refreshing) {
                    headerHint.setText(HEADER_NORMAL);
                    setHeight(headerHint, 0);
                }
                // Every release after a pull resets the footer's padding and text; the load starts
                // only if the pull reached rowHeight.
                if (footerPull > 0) {
                    boolean load = footerPull >= rowHeight;
                    footerPull = 0;
                    footer.setPadding(0, 0, 0, 0);
                    footerHint.setText(FOOTER_NORMAL);
                    if (load) {
                        startLoadMore();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** The listener gets every scroll event; the list also needs them itself. */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Only stores the listener; passing it to super would replace the list's own registration
        // from the constructor.
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /** Called on a pull-down refresh and on a pull-up or footer-tap load-more. */
    public interface IXListViewListener {
        /**
         * Called after the header switches to the loading text; the app ends it with stopRefresh.
         */
        void onRefresh();

        /**
         * Called at most once per load, until stopLoadMore or disabling clears the loading flag.
         */
        void onLoadMore();
    }
}
