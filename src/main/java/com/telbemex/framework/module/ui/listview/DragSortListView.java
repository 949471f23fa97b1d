package com.telbemex.framework.module.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows are reordered by dragging: a long press lifts a row, it follows the finger,
 * and on release the DropListener gets the row's adapter position and the position of the row it
 * was dropped on. With a RemoveListener set, a row dragged sideways past half the width is removed
 * instead.
 */
public class DragSortListView extends ListView {

    private DropListener dropListener;
    private RemoveListener removeListener;
    private boolean dragEnabled = true;
    private View dragView;
    private int dragFrom;
    private float downX;
    private float downY;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener((parent, view, position, id) -> {
            int from = position - getHeaderViewsCount();
            if (!dragEnabled || from < 0 || from >= getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
                return false;
            }
            dragFrom = from;
            dragView = view;
            dragView.setAlpha(0.7f);
            dragView.setTranslationZ(8 * getResources().getDisplayMetrics().density);
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        });
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    /** While false a long press starts no drag. */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragView == null) {
            return super.onTouchEvent(ev);
        }
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragView.setTranslationY(ev.getY() - downY);
                dragView.setTranslationX(removeListener != null ? dx : 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                View view = dragView;
                dragView = null;
                view.setTranslationX(0);
                view.setTranslationY(0);
                view.setTranslationZ(0);
                view.setAlpha(1f);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (removeListener != null && Math.abs(dx) > getWidth() / 2) {
                        removeListener.remove(dragFrom);
                    } else if (dropListener != null) {
                        dropListener.drop(dragFrom, dropPosition(ev.getY()));
                    }
                }
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                return true;
            default:
                return true;
        }
    }

    /** Adapter position of the row under y; above or below the rows, the first or last shown. */
    private int dropPosition(float y) {
        int position = pointToPosition(getWidth() / 2, (int) y);
        if (position == INVALID_POSITION) {
            position = y < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
        }
        int last = getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount() - 1;
        return Math.max(0, Math.min(position - getHeaderViewsCount(), last));
    }

    /** Gets the adapter positions of a dragged row and of the row it was dropped on. */
    public interface DropListener {
        void drop(int from, int to);
    }

    /** Gets the adapter position of a row dragged out sideways. */
    public interface RemoveListener {
        void remove(int which);
    }
}
