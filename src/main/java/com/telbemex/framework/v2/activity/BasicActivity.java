/*
 * An Activity base class that connects HTTP request callbacks to UI-thread hooks. execute pairs a
 * request callback with one shared ActivityCallback in ObjectCache. That callback forwards each
 * response to this activity only while the activity field is set, and onDestroy clears the field.
 * The dispatch methods post an AnimationRunnable that runs onSuccess, onError or onLoad on the UI
 * thread. getQueryHandler sends content-provider completions through RefreshHandler to the
 * onXxxDone hooks, and the remaining helpers wrap view, resource and image calls.
 */
package com.telbemex.framework.v2.activity;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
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

public abstract class BasicActivity extends Activity implements HttpResponseHandler {
    
     /**
      * Holds the application context rather than the activity, so resource lookups do not depend
      * on this instance; it is null until onCreate runs.
      */
     protected Context context;
     protected  AsyncQueryHandler queryHandler;
     /**
      * Created lazily by the first execute call and shared by every later request from this
      * activity.
      */
     private  ActivityCallback callback;
     /**
      * A self-reference read by ActivityCallback on each call; it is non-null from onCreate until
      * onDestroy.
      */
     private  BasicActivity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=getApplicationContext();
        activity=this;
    }

    @Override
    protected void onDestroy() {
        // ActivityCallback stops forwarding once this is cleared.
        activity=null;
        super.onDestroy();
    }
    
     public  void execute(HttpRequestCallback cb){
         // Uses id 0 when no id is given.
         execute(cb,0); 
     }
     
     public  void execute(HttpRequestCallback cb,int id){
         if(callback==null){ 
             callback=new ActivityCallback();
         }
         // The request callback is paired with the shared ActivityCallback before cancelByType is
         // called with the id.
         ObjectCache.put(cb, callback);
         cb.cancelByType(id);
    }
     
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    public View findView(int resId) {
        return findViewById(resId);
    }

    public String getResString(int resId) {
        return context.getResources().getString(resId);
    }

    public int getResColor(int resId) {
        return context.getResources().getColor(resId);
    }

    public String getTextValue(EditText editText) {return editText.getText().toString().trim();}

    public void showView(View view) {
        // Only GONE or INVISIBLE views are made visible; a null view is ignored.
        if (view != null && (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE))
            view.setVisibility(View.VISIBLE);
    }

    public void hideView(View view) {
        // Hiding uses GONE, so the view also gives up its layout space; a view that is already
        // INVISIBLE is left unchanged.
        if (view != null && view.getVisibility() == View.VISIBLE)
            view.setVisibility(View.GONE);
    }

     public AsyncQueryHandler getQueryHandler() {
            // Created lazily and reused, so all async queries report back through the same
            // RefreshHandler.
            if (queryHandler == null) {
                queryHandler = new RefreshHandler(this, getContentResolver());
            }
            return queryHandler;
     }
     protected void onQueryDone(int token, Object cookie, Cursor cursor) {}
     protected void onInsertDone(int token, Object cookie, Uri uri) {}
     protected void onDeleteDone(int token, Object cookie, int result) {}
     protected void onUpdateDone(int token, Object cookie, int result) {} 

    protected void onSuccess(Object data, int taskCode) {
    }

    public void onFailure(Object data, int taskCode) {
        // Not posted to the UI thread, so onCancel runs on whatever thread reports the failure.
        onCancel(data, taskCode);
    }
    
    public void onCancel(Object data, int taskCode) {
     
    }
    
    protected void onError(Object data, int taskCode) {
       
    }
    
    protected void onLoad(int taskCode) {
    }
    @Override
    public  Object process(Object data,int taskCode){ 
        return null;
    }
    
    @Override
    public void onProgress(Object data,int taskCode){
        
    }
    @Override
    public Object getDefault(int taskCode){ 
        return null;
    }
    // postMode: 2 成功, 4 失败, 0 加载
    private final void postTask(Object data,int taskCode,int postMode){
        // The mode decides which hook runs: 2 calls onSuccess, 4 calls onError, and anything else
        // calls onLoad.
        runOnUiThread(new AnimationRunnable(this, postMode, data, taskCode)); 
    }
    
    @Override
    public final void dispatchSuccess(Object data, int taskCode) {
        // This method is final, so subclasses change behaviour through onSuccess, which runs on
        // the UI thread.
        postTask(data, taskCode, 2);
           
    }


    @Override
    public final void dispatchError(Object data, int taskCode) {
        postTask(data, taskCode, 4);
    }


    @Override
    public final Object loadData(int taskCode) {
        // Returns null straight away, so callers cannot get loaded data back from this method.
        postTask(null, taskCode, 0);
        return null;
    }
     
    public ImageLoader getImageLoader(){
        return ImageCacheUtils.getImageLoader(this);
    }
    public void displayImage(String imgUri,ImageView img){
        getImageLoader().displayImage(imgUri, img, ImageLoaderSetup.getDisplayOptions());
    }

    /**
     * An inner class that reads the outer activity field on every call; once the field is null,
     * the void methods do nothing and the value methods return null.
     */
    class ActivityCallback implements HttpResponseHandler{
        public void dispatchSuccess(Object data, int taskCode){
            if(activity!=null)
            activity.dispatchSuccess(data, taskCode);
        }
        public void onFailure(Object data, int taskCode){
            // Forwarded directly rather than posted, unlike dispatchSuccess and dispatchError.
            if(activity!=null)
            activity.onFailure(data, taskCode);
        }
        public void dispatchError(Object data, int taskCode){
            if(activity!=null)
            activity.dispatchError(data, taskCode);
        }
        public Object loadData(int taskCode){
            return activity==null?null:activity.loadData(taskCode);
        }
        public  Object process(Object data,int taskCode){ 
            return activity==null?null:activity.process(data, taskCode);
        }
        public Object getDefault(int taskCode){ 
            return activity==null?null:activity.getDefault(taskCode);
        }
        public void onProgress(Object data,int taskCode){
            if(activity!=null)
            activity.onProgress(data, taskCode);
        }
        
    }
}
