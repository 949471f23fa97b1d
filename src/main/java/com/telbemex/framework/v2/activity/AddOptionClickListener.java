/*
 * A FragmentActivity base class that turns HttpResponseHandler callbacks into UI-thread hooks.
 * dispatchSuccess, dispatchError and loadData wrap their arguments in a FragmentUiTask and hand it
 * to runOnUiThread. The task then calls onSuccess, onError or onLoad, which subclasses override.
 * onFailure does not go through the UI thread; it calls onCancel directly. getQueryHandler lazily
 * creates one FragmentQueryHandler that sends AsyncQueryHandler completions back to the
 * onQueryDone, onInsertDone, onDeleteDone and onUpdateDone hooks.
 */
package com.telbemex.framework.v2.activity;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telbemex.framework.v2.common.ToastUtils;
import com.telbemex.framework.v2.module.http.HttpResponseHandler;
import com.telbemex.framework.v2.module.imageLoader.ImageCacheUtils;
import com.telbemex.framework.v2.module.imageLoader.ImageLoaderSetup;

 /**
  * Same hook scheme as BasicActivity on top of FragmentActivity, without execute. Dispatch methods post the
  * hooks through FragmentUiTask to the UI thread.
  */
 public abstract class AddOptionClickListener extends FragmentActivity implements HttpResponseHandler {
    
     /**
      * Set to the activity itself in onCreate and null before then, so getResString and
      * getResColor throw NullPointerException if they are called earlier.
      */
     protected Context context;
     protected  AsyncQueryHandler queryHandler;
      @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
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

     public AsyncQueryHandler getQueryHandler() {
             // Created on the first call and reused afterwards, so every async query of this
             // activity shares one handler; callers tell completions apart by the token.
             if (queryHandler == null) {
                 queryHandler = new FragmentQueryHandler(this, getContentResolver());
             }
             return queryHandler;
      }
      /**
       * These hooks do nothing by default; subclasses override only the ones they need.
       */
      protected void onQueryDone(int token, Object cookie, Cursor cursor) {}
      protected void onInsertDone(int token, Object cookie, Uri uri) {}
      protected void onDeleteDone(int token, Object cookie, int result) {}
      protected void onUpdateDone(int token, Object cookie, int result) {} 

     protected void onSuccess(Object data, int taskCode) {
     }

     protected void onError(Object data, int taskCode) {
        
     }
     
     protected void onLoad(int taskCode) {
     }
     public void onCancel(Object data, int taskCode) {
         
     }
     @Override
     public void onFailure(Object data, int taskCode) {
         // A failure is handled exactly like a cancel, on the calling thread.
         onCancel(data, taskCode);
     }
     
     @Override
    public void onProgress(Object data,int taskCode) {
        
    }

     @Override
     public  Object process(Object data,int taskCode){ 
         return null;
     }
     
     @Override
     public Object getDefault(int taskCode){ 
         return null;
     }
     // postMode: 2 成功, 4 失败, 0 加载
     private final void postTask(Object data,int taskCode,int postMode){
         // runOnUiThread runs the task at once when already on the UI thread and otherwise posts
         // it; the mode picks the hook, for example 2 leads to onSuccess.
         runOnUiThread(new FragmentUiTask(this, postMode, data, taskCode)); 
     }
     
     @Override
     public final void dispatchSuccess(Object data, int taskCode) {
         // This method is final, so subclasses react by overriding onSuccess, which runs on the UI
         // thread.
         postTask(data, taskCode, 2);
            
     }


     @Override
     public final void dispatchError(Object data, int taskCode) {
         postTask(data, taskCode, 4);
     }


     @Override
     public final Object loadData(int taskCode) {
         // Returns null immediately; it does not wait for onLoad to run.
         postTask(null, taskCode, 0);
         return null;
     }
      
    public ImageLoader getImageLoader(){
        return ImageCacheUtils.getImageLoader(this);
    }
    public void displayImage(String imgUri,ImageView img){
        // Every image shown here uses the shared display options from ImageLoaderSetup.
        getImageLoader().displayImage(imgUri, img, ImageLoaderSetup.getDisplayOptions());
    }
   
 }
