package app.base;

import android.support.v4.app.FragmentActivity;
import android.content.AsyncQueryHandler;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.jalvirex.limitup.android.application.MyApplication;
import com.telbemex.framework.module.http.HttpCallback;

/**
 * BaseDetailActivity on the support FragmentActivity: an activity that is its own request listener,
 * whose results, failures and before-request calls are reposted to the UI thread
 * (SecondaryNotifier) as onDataLoaded, onDataError and onDataLoading.
 */
public abstract class RefreshHandler extends FragmentActivity implements HttpCallback {

    protected AsyncQueryHandler queryHandler;

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /**
     * A request's result, on the UI thread.
     */
    protected void onDataLoaded(Object data, int tag) {
    }

    /**
     * A request's failure, on the UI thread.
     */
    protected void onDataError(Object data, int tag) {
    }

    /**
     * A request is about to be sent, on the UI thread.
     */
    protected void onDataLoading(int tag) {
    }

    final void handleInsert(Object data, int tag) {
        onDataLoaded(data, tag);
    }

    final void handleDelete(Object data, int tag) {
        onDataError(data, tag);
    }

    final void handleChange(int tag) {
        onDataLoading(tag);
    }

    // 2: 成功, 4: 失败, 0: 请求前
    @Override
    public final void httpRequestSuccess(Object result, int requestCode) {
        runOnUiThread(new SecondaryNotifier(this, 2, result, requestCode));
    }

    @Override
    public final void HttpRequestFail(Object result, int requestCode) {
        runOnUiThread(new SecondaryNotifier(this, 4, result, requestCode));
    }

    @Override
    public final Object HttpRequestBefore(int requestCode) {
        runOnUiThread(new SecondaryNotifier(this, 0, null, requestCode));
        return null;
    }

    @Override
    public Object requestSucessFinished(Object result, int requestCode) {
        return null;
    }

    @Override
    public void httpRequestSuccessInThread(Object result, int requestCode) {
    }

    @Override
    public void httpRequestSuccessNOJson(Object result, int requestCode) {
    }

    @Override
    public Object HttpRequestBeforeNoHttp(int requestCode) {
        return null;
    }

    /**
     * Created on first use; its completions arrive on the thread of that first call.
     */
    public AsyncQueryHandler getAsyncQueryHandler() {
        if (queryHandler == null) {
            queryHandler = new SecondaryQueryHandler(this, getContentResolver());
        }
        return queryHandler;
    }

    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
    }

    protected void onInsertComplete(int token, Object cookie, Uri uri) {
    }

    protected void onDeleteComplete(int token, Object cookie, int result) {
    }

    protected void onUpdateComplete(int token, Object cookie, int result) {
    }

    /**
     * A tracked screen (MyApplication.registerActivity) stops being tracked once destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.finishDuplicate(this);
    }
}
