/*
 * An Activity base class that builds its screen from a LayoutHolder whose class is found by
 * reflection. onCreate creates the holder, inflates it, calls initViews, sets the holder's root
 * view as content, then calls initData and initListeners. The lifecycle methods are final and call
 * matching hook methods, so subclasses override those hooks instead. HTTP results follow the same
 * path as in BasicActivity: ActivityCallback forwards to the dispatch methods, which post a
 * LayoutUiTask to the UI thread. onDestroy clears the fields, which also stops the forwarding.
 */
package com.telbemex.framework.v2.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.cache.ObjectCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telbemex.framework.v2.common.ToastUtils;
import com.telbemex.framework.v2.module.http.HttpResponseHandler;
import com.telbemex.framework.v2.module.imageLoader.ImageCacheUtils;
import com.telbemex.framework.v2.module.imageLoader.ImageLoaderSetup;
import net.melsatia.HttpRequestCallback;
import view.holder.LayoutHolder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 传入ViewHolder进行界面绑定
 *
 */
@SuppressWarnings("rawtypes")
public abstract class LayoutActivity extends Activity implements BaseActivity {
    /**
     * Non-null only after onCreate has created and inflated it, and set back to null in onDestroy.
     */
    public LayoutHolder holder;
    public Context context;
    private ActivityCallback callback;
    private LayoutActivity activity;
    
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class clz = getHolderClass();
        // When no holder class is found, no content view is set and none of the init hooks run.
        if (clz != null) {
            try {
                // newInstance needs an accessible no-argument constructor. Any exception from here
                // to initListeners is caught and printed. For example, if inflate throws,
                // initViews, setContentView and both later hooks are skipped, and context stays
                // null.
                holder = (LayoutHolder) clz.newInstance();
                holder.inflate(getLayoutInflater(), null);
                // initViews runs before setContentView and before context is assigned, so views
                // should be reached through the holder here, and getResString or getAppContext
                // would find context null.
                initViews();
                setContentView(holder.getRootView());
                context=this;
                activity=this;
                // initData and initListeners run only after the content view is attached and
                // context and activity are set.
                initData();
                initListeners();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
       
    }

    // Holder 类型取自子类的第一个泛型参数
    public Class getHolderClass() {
        // Reads the direct superclass declaration of the runtime class, not the declaration of
        // LayoutActivity itself, and returns null when that declaration is null.
        Type type = getClass().getGenericSuperclass();
        Class clz = null;
        if (type != null)
            clz = (Class) ((ParameterizedType) type).getActualTypeArguments()[0];
        return clz;
    }

    public void execute(HttpRequestCallback cb) {
        execute(cb, 0);
    }

    public void execute(HttpRequestCallback cb, int id) {
        if (callback == null) {
            // One ActivityCallback is created lazily and shared by all execute calls; onDestroy
            // discards it, so a later call creates a new one.
            callback = new ActivityCallback();
        }
        ObjectCache.put(cb, callback);
        cb.cancelByType(id);

    }

    protected void onSuccess(Object data, int taskCode) {
    }

    public void onFailure(Object data, int taskCode) {
        // Runs onCancel directly on the reporting thread; only success, error and load are posted
        // to the UI thread.
        onCancel(data, taskCode);
    }

    public void onCancel(Object data, int taskCode) {
    }

    protected void onError(Object data, int taskCode) {
    }

    protected void onLoad(int taskCode) {
    }

    public Object process(Object data, int taskCode) {
        return null;
    }

    public void onProgress(Object data, int taskCode) {
    }

    public Object getDefault(int taskCode) {
        return null;
    }

    // postMode: 2 成功, 4 失败, 0 加载
    private final void postTask(Object data, int taskCode, int postMode) {
        // runOnUiThread runs the task at once on the UI thread and posts it otherwise; the mode
        // selects the hook, for example 4 calls onError.
        runOnUiThread(new LayoutUiTask(this, postMode, data, taskCode));
    }

    public final void dispatchSuccess(Object data, int taskCode) {
        postTask(data, taskCode, 2);
    }

    public final void dispatchError(Object data, int taskCode) {
        postTask(data, taskCode, 4);
    }

    public final Object loadData(int taskCode) {
        // Returns null at once, before onLoad has run.
        postTask(null, taskCode, 0);
        return null;
    }

    public ImageLoader getImageLoader() {
        return ImageCacheUtils.getImageLoader(this);
    }

    public void displayImage(String url, ImageView img) {
        getImageLoader().displayImage(url, img, ImageLoaderSetup.getDisplayOptions());
    }

    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    public View findView(int resId) {
        return findViewById(resId);
    }

    public String getResString(int resId) {
        // Depends on context, so it only works between the assignment in onCreate and onDestroy.
        return context.getResources().getString(resId);
    }

    public int getResColor(int resId) {
        return context.getResources().getColor(resId);
    }

    public String getTextValue(EditText editText) {
        return editText.getText().toString().trim();
    }

    public void showView(View view) {
        if (view != null && (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE))
            view.setVisibility(View.VISIBLE);
    }

    public void hideView(View view) {
        if (view != null && view.getVisibility() == View.VISIBLE)
            view.setVisibility(View.GONE);
    }

    public LayoutHolder getHolder() {
        return holder;
    }

    public Context getContext() {
        return context;
    }

    public Context getAppContext() {
        // Throws NullPointerException before context is set in onCreate or after onDestroy clears
        // it.
        return context.getApplicationContext();
    }

    public void initViews() {
    }

    public void initData() {
    }

    public void initListeners() {
    }

    @Override
    public void afterStart() {
    }

    @Override
    public void afterResume() {
    }

    @Override
    public void beforePause() {
    }

    @Override
    public void beforeStop() {
    }

    @Override
    public void afterRestart() {
    }

    @Override
    public void beforeDestroy() {
    }

    @Override
    protected final void onStart() {
        // Each final lifecycle method calls super first and then its hook, so afterStart sees an
        // activity that has already started.
        super.onStart();
        afterStart();
    }

    @Override
    protected final void onResume() {
        super.onResume();
        afterResume();
    }

    @Override
    protected final void onPause() {
        super.onPause();
        // The "before" hooks actually run after super.onPause and super.onStop have returned.
        beforePause();
    }

    @Override
    protected final void onStop() {
        super.onStop();
        beforeStop();
    }

    @Override
    protected final void onRestart() {
        super.onRestart();
        afterRestart();
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // beforeDestroy runs before the fields are cleared, so it can still use holder and
        // context.
        beforeDestroy();
        holder=null;
        context=null;
        // Once activity is null, ActivityCallback drops every later response instead of forwarding
        // it.
        activity=null;
        callback=null;
    }

    /**
     * An inner class that checks the outer activity field before each call; the value methods
     * return null once that field is cleared.
     */
    class ActivityCallback implements HttpResponseHandler {
        @Override
        public void dispatchSuccess(Object data, int taskCode) {
            if (activity != null){
                activity.dispatchSuccess(data, taskCode);
            }
        }

        @Override
        public void onFailure(Object data, int taskCode) {
            if (activity != null){
                activity.onFailure(data, taskCode);
            }
        }

        @Override
        public void dispatchError(Object data, int taskCode) {
            if (activity != null){
                activity.dispatchError(data, taskCode);
            }
        }

        @Override
        public Object loadData(int taskCode) {
            return activity == null ? null : activity.loadData(taskCode);
        }

        @Override
        public Object process(Object data, int taskCode) {
            return activity == null ? null : activity.process(data, taskCode);
        }

        @Override
        public Object getDefault(int taskCode) {
            return activity == null ? null : activity.getDefault(taskCode);
        }

        @Override
        public void onProgress(Object data, int taskCode) {
            if (activity != null){
                activity.onProgress(data, taskCode);
            }
        }
    }

}
