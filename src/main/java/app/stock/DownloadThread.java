/*
 * A background thread that streams a URL into a fixed APK file under the target directory. It
 * reports percentage progress to a DownloadNotification and starts the installer only when the
 * server sent a content length. Any exception sets the notification to -1, and the finally block
 * closes the streams and disconnects whatever was opened.
 */
package app.stock;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载线程，提供给 ApkInstaller.downloadApk 调用。
 */
class DownloadThread extends Thread {

	private final DownloadNotification progressListener;
	private final String url;
	private final String targetDir;
	private final Context context;

	DownloadThread(DownloadNotification progressListener, final String url, final String targetDir, final Context context) {
		this.progressListener = progressListener;
		this.url = url;
		this.targetDir = targetDir;
		this.context = context;
	}

	public void run() {
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			//建立连接
			URL netUrl = new URL(this.url);
			conn = (HttpURLConnection) netUrl.openConnection();
			conn.connect();
			// 取得文件大小
			int length = conn.getContentLength();
			// 取得输入流
			is = conn.getInputStream();
			// 建立一个File对象
			File file = new File(this.targetDir);
			// 判断文件目录是否存在
			if (!file.exists()) {
				// mkdir creates only the last directory level, so the parent must already exist.
				file.mkdir();
			}
			File APKFile = new File(this.targetDir, "sng_android.apk");
			if (!APKFile.exists()) {
				APKFile.createNewFile();
			}
			// FileOutputStream truncates an existing file, so an earlier download is overwritten.
			fos = new FileOutputStream(APKFile);
			// 循环读取流
			int count = 0;
			byte[] buffer = new byte[50];
			long writeLen = System.currentTimeMillis();
            int len;
			while ((len = is.read(buffer)) >= 0) {
				fos.write(buffer, 0, len);
				count += len;
				// Updates go out at most every 500 ms and only when the length is known. count *
				// 100L avoids int overflow, since 30,000,000 bytes times 100 exceeds the int
				// range. Example: 250 of 1000 bytes gives 25.
				if (length > 0 && System.currentTimeMillis() - writeLen > 500) {//500ms延迟发送
					progressListener.updateProgress((int) (count * 100L / length));
					writeLen = System.currentTimeMillis();
				}
			}
			progressListener.updateProgress(100);
			fos.flush();
			fos.close();
			is.close();
			//- 跳转到到安装apk的界面
			if (length > 0) {//文件大小大于0时才跳转安装界面
				ApkInstaller.installApk(this.targetDir, this.context);
			}
		} catch (Exception e) {
			e.printStackTrace();
			progressListener.updateProgress(-1);
		} finally {
			closeQuietly(fos);
			closeQuietly(is);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
