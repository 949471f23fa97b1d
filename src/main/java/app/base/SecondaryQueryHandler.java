/*
 * Forwards each of the four AsyncQueryHandler completion callbacks to the owning RefreshHandler,
 * passing token, cookie and result unchanged.
 */
package app.base;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

/**
 * 异步查詢
 */
class SecondaryQueryHandler extends AsyncQueryHandler {
	final RefreshHandler owner;
	SecondaryQueryHandler(final RefreshHandler owner, final ContentResolver cr) {
		super(cr);
		this.owner = owner;
	}
	/**
	 * These callbacks arrive on the thread whose Looper created this handler, so the owner's
	 * methods run there.
	 */
	@Override
	protected void onQueryComplete(final int token, final Object cookie, final Cursor cursor) {
		owner.onQueryComplete(token, cookie, cursor);
	}

	@Override
	protected void onInsertComplete(final int token, final Object cookie, final Uri uri) {
		owner.onInsertComplete(token, cookie, uri);
	}

	@Override
	protected void onDeleteComplete(final int token, final Object cookie, final int result) {
		owner.onDeleteComplete(token, cookie, result);
	}

	@Override
	protected void onUpdateComplete(final int token, final Object cookie, final int result) {
		owner.onUpdateComplete(token, cookie, result);

	}
}
