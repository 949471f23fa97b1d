package app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Loading提示
 * 
 */
public class LoadingTask extends AsyncTask {

    /**
     * Loading提示进度条
     */
    private ProgressDialog progressDialog;

    /**
     * 上下文实例
     */
    private Context context;

    /**
     * 构造函数
     * @param context
     */
    public LoadingTask(Context context) {
        this.context = context;
    }

    /**
     * 在后台执行
     */
    @Override
    protected Object doInBackground(Object... arg0) {
        return null;
    }


    /**
     * 显示Loading提示
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Indeterminate and not cancelable by the user. onPreExecute runs on the UI thread, which
        // the dialog needs. It is dismissed in onPostExecute or onCancelled.
        progressDialog = ProgressDialog.show(context, "载入中...", "请等待...", true, false);
    }


    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
    }

    /**
     * 取消Loading提示
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        progressDialog.dismiss();
    }

}
