/*
 * Passes each AsyncQueryHandler completion on to the matching BaseHttpHandler hook with token,
 * cookie and result unchanged. Callbacks arrive on the thread whose Looper created this handler,
 * which is the thread that first calls getQueryHandler.
 */
package app.http2;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

class HttpQueryHandler extends AsyncQueryHandler {
    final BaseHttpHandler outer;

    HttpQueryHandler(BaseHttpHandler o, ContentResolver cr) {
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
