/*
 * An AsyncQueryHandler for BasicActivity that passes each completed query, insert, delete or
 * update, with its token and cookie, to the activity's matching onXxxDone hook.
 */
package com.telbemex.framework.v2.activity;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

class RefreshHandler extends AsyncQueryHandler {
    /**
     * Bound once at construction; BasicActivity creates a single instance per activity and reuses
     * it.
     */
    final BasicActivity activity;

    RefreshHandler(BasicActivity activity, ContentResolver cr) {
        super(cr);
        this.activity = activity;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        activity.onQueryDone(token, cookie, cursor);
    }

    @Override
    protected void onInsertComplete(int token, Object cookie, Uri uri) {
        activity.onInsertDone(token, cookie, uri);
    }

    @Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
        activity.onDeleteDone(token, cookie, result);
    }

    @Override
    protected void onUpdateComplete(int token, Object cookie, int result) {
        activity.onUpdateDone(token, cookie, result);
    }

}
