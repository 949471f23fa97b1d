/*
 * Relays each AsyncQueryHandler completion to the matching SimpleBaseFragment hook with token,
 * cookie and result unchanged. As an AsyncQueryHandler it reports on the thread whose Looper
 * created it, which is the thread that first calls SimpleBaseFragment.getAsyncQueryHandler.
 */
package app.fragment.v2;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

/**
 * 配合SimpleBaseFragment使用,将内容提供者的异步操作结果转交给它
 *
 */
class SimpleQueryHandler extends AsyncQueryHandler {
    final SimpleBaseFragment outer;

    SimpleQueryHandler(SimpleBaseFragment fragment, ContentResolver cr) {
        super(cr);
        outer = fragment;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        outer.queryComplete(token, cookie, cursor);
    }

    @Override
    protected void onInsertComplete(int token, Object cookie, Uri uri) {
        outer.insertComplete(token, cookie, uri);
    }

    @Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
        outer.deleteComplete(token, cookie, result);
    }

    @Override
    protected void onUpdateComplete(int token, Object cookie, int result) {
        outer.updateComplete(token, cookie, result);
    }
}
