/*
 * Base for support-library fragments that fixes the setup order and dispatches network and
 * content-provider results to overridable hooks. onCreate keeps the host activity as context,
 * onCreateView keeps the subclass's view as rootView, and onActivityCreated then calls
 * initViewById, initData and initListener. The final HTTP callbacks post a SimpleCallbackRunnable
 * to the UI thread to reach requestSuccess, requestFail or requestBefore, while a lazily created
 * SimpleQueryHandler feeds the queryComplete family of hooks.
 */
package app.fragment.v2;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telbemex.framework.v2.common.ToastUtils;
import com.telbemex.framework.v2.module.http.HttpCallback;

public abstract class SimpleBaseFragment extends Fragment implements HttpCallback {

    protected Context context;

    protected View rootView;

    protected AsyncQueryHandler queryHandler;

    /**
     * Gives null before onCreateView has set rootView, so it is only useful from initViewById
     * onward.
     */
    protected View findView(int resource) {
        if (rootView == null) {
            return null;
        } else {
            return rootView.findViewById(resource);
        }
    }

    /**
     * 显示一个view
     */
    public void showView(View view) {
        // A null view is skipped; GONE and INVISIBLE views are both made VISIBLE.
        if (view != null && (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE)) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏一个view
     */
    public void hideView(View view) {
        // Only a VISIBLE view is touched, and it is set to GONE, so the layout closes the space it
        // used.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 获取string类型资源
     *
     * @param id
     * @return
     */
    public String getStringRes(int id) {
        // Depends on context, which is set in onCreate, so it cannot be used before that callback.
        return context.getResources().getString(id);
    }

    /**
     * 获取color
     *
     * @param id
     * @return
     */
    public int getColorRes(int id) {
        return context.getResources().getColor(id);
    }

    /**
     * 获取EditText里面的值
     *
     * @param editText
     * @return
     */
    public String getEditText(EditText editText) {
        // Trims surrounding whitespace, so input of only blanks returns an empty string.
        return editText.getText().toString().trim();
    }

    /**
     * 显示Toast信息
     *
     * @param toastInfo
     */
    public void showToast(String toastInfo) {
        ToastUtils.show(toastInfo);
    }

    /**
     * 初始化contentView<br/>
     *
     * @param inflater
     * @return
     */
    protected abstract View initContentView(LayoutInflater inflater);

    /**
     * 初始化控件<br/>
     *
     * @param contentView
     */
    protected abstract void initViewById(View contentView);

    /**
     * 初始化监听器<br/>
     */
    protected abstract void initListener();

    /**
     * 初始化业务数据
     *
     * @param savedInstanceState
     */
    protected abstract void initData(Bundle savedInstanceState);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the inflater reaches initContentView; the container and saved state are not
        // forwarded.
        rootView = initContentView(inflater);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found first so initData can use them, and listeners are attached last.
        initViewById(rootView);
        initData(savedInstanceState);
        initListener();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Object requestSucessFinished(Object obj, int resultCode) {
        return null;
    }

    @Override
    public void httpRequestSuccessNOJson(Object result, int resultCode) {

    }

    @Override
    public Object HttpRequestBeforeNoHttp(int token) {
        return null;
    }

    public AsyncQueryHandler getAsyncQueryHandler() {
        if (queryHandler == null) {
            // Created once from context's ContentResolver and then reused, so onCreate must have
            // run before the first call.
            queryHandler = new SimpleQueryHandler(this, context.getContentResolver());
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

    @Override
    public void httpRequestSuccessInThread(Object result, int resultCode) {
        // No thread switch happens here, so requestSuccessInThread runs on the calling thread,
        // unlike requestSuccess.
        requestSuccessInThread(result, resultCode);

    }

    public void requestSuccess(Object result, int resultCode) {

    }

    public void requestSuccessInThread(Object result, int resultCode) {

    }


    public void requestFail(Object result, int resultCode) {

    }

    public void requestBefore(int resultCode) {

    }

    public void executeCallBack(final Object result, final int resultCode, final int type) {
        // Without an attached activity there is no UI thread to post to, and the callback is
        // silently skipped.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new SimpleCallbackRunnable(this, type, result, resultCode));
        }
    }

    // 回调类型：2 成功
    @Override
    public final void httpRequestSuccess(Object result, int resultCode) {
        // The type values 2, 4 and 0 must agree with SimpleCallbackRunnable.run, which sends every
        // value other than 2 or 4 to requestBefore.
        executeCallBack(result, resultCode, 2);
    }

    // 回调类型：4 失败
    @Override
    public final void HttpRequestFail(Object result, int resultCode) {
        executeCallBack(result, resultCode, 4);
    }

    // 回调类型：0 请求前
    @Override
    public final Object HttpRequestBefore(int token) {
        // The token is passed on as the result code, and this always returns null.
        executeCallBack(null, token, 0);
        return null;
    }
}
