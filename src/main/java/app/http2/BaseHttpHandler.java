/*
 * Sits between the HTTP layer and an activity or fragment listener: it sends GET or POST requests
 * with itself as the callback, lets a subclass post-process a successful result, and forwards the
 * outcome to the listener. On success the listener receives the processed result, or the raw one
 * when processing returned null, first through httpRequestSuccessInThread and then through
 * httpRequestSuccess. It also derives a Context from the listener and lazily builds an
 * HttpQueryHandler that returns content-provider results to the completion hooks.
 */
package app.http2;

import android.app.Activity;
import android.app.Fragment;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.telbemex.framework.module.http.GetRequest;
import com.telbemex.framework.module.http.HttpCallback;
import com.telbemex.framework.module.http.HttpRequestManager;
import com.telbemex.framework.module.http.PostRequest;

import java.util.Map;

/**
 * 主要承担http请求的回调。
 */
public abstract class BaseHttpHandler implements HttpCallback, Runnable {

    protected AsyncQueryHandler queryHandler;

    /**
     * 请求code
     */
    protected int requestCode = -1;

    /**
     * http回调，这里是activity或者fragment
     */
    protected HttpCallback listener;

    /**
     * 发送请求的参数
     */
    protected Map params;

    /**
     * Set to this in the constructor, so every request sent by the helpers below reports back to
     * this handler.
     */
    protected HttpCallback callback;

    public BaseHttpHandler(int requestCode, HttpCallback listener, Map params) {
        super();
        this.requestCode = requestCode;
        this.listener = listener;
        this.params = params;
        callback = this;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    protected void postWithParams(String url) {
        // Sends the params map stored at construction, while post below takes its own map.
        new PostRequest(requestCode).send(url, params, null, callback);
    }

    protected void post(String url, Map params) {
        // The params argument shadows the field, so the stored map is not used here.
        new PostRequest(requestCode).send(url, params, null, callback);
    }


    protected void get(String url) {
        new GetRequest(requestCode).send(url, callback);
    }

    public void startRequest() {
        HttpRequestManager.startRequest(this);
    }

    public void startRequestByCode(int requestCode) {
        HttpRequestManager.startRequest(this, requestCode);
    }

    /**
     * http请求返回的结果先经过处理，但是此时并不更新布局
     *
     * @param result
     * @param resultCode
     * @return
     */
    @Override
    public Object requestSucessFinished(Object result, int resultCode) {
        return null;
    }

    @Override
    public void httpRequestSuccess(Object result, int resultCode) {
        // When requestSucessFinished returns null, as the default does, the raw result goes on
        // unchanged; a subclass returning a parsed object replaces it. The in-thread hook is
        // called before the regular one.
        Object r = requestSucessFinished(result, resultCode);
        if (listener != null) {
            listener.httpRequestSuccessInThread(r == null ? result : r, resultCode);
            listener.httpRequestSuccess(r == null ? result : r, resultCode);
        }
    }

    @Override
    public void httpRequestSuccessInThread(Object result, int resultCode) {

    }

    @Override
    public void httpRequestSuccessNOJson(Object result, int resultCode) {
        // Skips requestSucessFinished and hands the raw result to the listener's normal success
        // method only.
        if (listener != null) {
            listener.httpRequestSuccess(result, resultCode);
        }
    }

    @Override
    public void HttpRequestFail(Object result, int resultCode) {
        if (listener != null) {
            listener.HttpRequestFail(result, resultCode);
        }
    }

    @Override
    public Object HttpRequestBefore(int requestCode) {
        return null;
    }

    @Override
    public Object HttpRequestBeforeNoHttp(int requestCode) {
        return null;
    }

    public Context getContext() {

        // Resolves a Context only for an Activity or either fragment type; any other listener, a
        // null listener or a detached fragment gives null.
        if (listener != null) {
            if (listener instanceof Activity) {
                return (Activity) listener;
            }
            if (listener instanceof Fragment) {
                return ((Fragment) listener).getActivity();
            }
            if (listener instanceof android.support.v4.app.Fragment) {
                return ((android.support.v4.app.Fragment) listener)
                        .getActivity();
            }
        }
        return null;
    }

    public AsyncQueryHandler getQueryHandler() {
        if (queryHandler == null) {
            // getContext must return non-null here, so the listener must be an attached activity
            // or fragment on the first call.
            queryHandler = new HttpQueryHandler(this, getContext()
                    .getContentResolver());
        }
        return queryHandler;
    }


    protected void queryComplete(int token, Object cookie, Cursor cursor) {
    }

    protected void insertComplete(int token, Object cookie, Uri uri) {

    }

    protected void deleteComplete(int token, Object cookie, int result) {

    }

    protected void updateComplete(int token, Object cookie, int result) {

    }
}
