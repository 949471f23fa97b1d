/*
 * Downloads an APK into a download folder on external storage, then opens the system installer on
 * it. downloadApk shows a progress notification and starts a DownloadThread with that folder. When
 * the download completes, the thread calls installApk with the same folder. installApk looks for
 * the fixed file name that the thread also writes.
 */
package app.stock;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.jalvirex.adf.ui.DialogHelper;

import java.io.File;

/**
 * apk的安装和下载
 */
public class ApkInstaller {

	/**
	 * 文件下载的文件名
	 */
	private static final String APK_FILE_NAME = "sng_android.apk";
	
	/**
	 * apk的下载，对外提供接口 {@linkplain ApkInstaller#downloadApk(Context, String)}
	 * @param apkURL apk下载地址
	 */
	public static void downloadApk(Context context, String apkURL) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			DownloadNotification noti = new DownloadNotification();// 任务管理栏
			String sdCardPath = Environment.getExternalStorageDirectory() + "/";
			String apkDir = sdCardPath + "download";// 保存到的文件夹
			noti.showProgressNotification(context, apkDir);
			new DownloadThread(noti, apkURL, apkDir, context).start();
		} else {
			new DialogHelper(context.getApplicationContext()).showToast("检测到您的手机没有SD卡或者SD卡没有加载...");
		}
	}
    
    /**
     * 安装apk，提供给 DownloadThread 使用
     * @param apkDir apk保存的文件夹
     * @param context 应用上下文
     */
	public static void installApk(String apkDir, Context context) {
		// If no file exists at that path, nothing is started.
		File file = new File(apkDir, APK_FILE_NAME);
		if (file.exists()) { 
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
			// NEW_TASK is required when an activity is started from a context that is not an
			// activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent); 
		} 
	}

}
