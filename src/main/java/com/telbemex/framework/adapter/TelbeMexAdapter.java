package com.telbemex.framework.adapter;

import android.widget.BaseAdapter;

/**
 * Base of the app's list adapters: subclasses give getCount and getView; items are read from the
 * subclass's own lists, so getItem defaults to null and the id to the position.
 */
public abstract class TelbeMexAdapter extends BaseAdapter {

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
