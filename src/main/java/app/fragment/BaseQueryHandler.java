/*
 * Forwards each AsyncQueryHandler completion to the matching BaseFragment hook, passing token,
 * cookie and result unchanged. AsyncQueryHandler delivers these on the thread whose Looper created
 * it, which is the thread that first calls getAsyncQueryHandler.
 */
package app.fragment;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

/**
 * 将内容提供者的异步操作结果转交给BaseFragment
 */
class BaseQueryHandler extends AsyncQueryHandler {


    final BaseFragment outer;
    BaseQueryHandler(BaseFragment o, ContentResolver cr) {
        super(cr);
        outer = o;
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
