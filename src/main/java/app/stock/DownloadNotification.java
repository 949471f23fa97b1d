/*
 * Shows a single download progress notification and updates it, using a custom layout with a
 * progress bar and percentage text. showProgressNotification must run first, because it sets the
 * context, manager and notification that updateProgress reuses. Both post under id 0, so each
 * update replaces the same notification.
 */
package app.stock;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.jalvirex.sidiinfo.lhb.R;

/**
 * 下载的通知
 */
public class DownloadNotification {

	String savePath;
	Context context;
	NotificationManager notificationManager;
	private Notification notification;

	@SuppressWarnings("deprecation")
	public Notification showProgressNotification(Context context, String path) {
		this.context = context;
		this.notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		this.notification = new Notification(R.drawable.icon, "下载中..",
				System.currentTimeMillis());
		this.notification.contentView = new RemoteViews(
				this.context.getPackageName(), R.layout.download);
		// The bar maximum is 100, so progress values are percentages.
		this.notification.contentView.setProgressBar(R.id.pb, 100, 0, false);
		this.notification.contentView.setTextViewText(R.id.progress, "0%");
		// 点击通知的意图
		Intent intent = new Intent();
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context,
				R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		this.notification.contentIntent = pendingIntent;
		this.notificationManager.notify(0, this.notification);
		return this.notification;
	}

	/**
	 * 100 shows the finished text, 1 to 99 show a percentage, and 0 or a negative value shows the
	 * error text; DownloadThread passes -1 on failure.
	 */
	public void updateProgress(int progress) {
		this.notification.contentView.setProgressBar(R.id.pb, 100, progress,false);
		if (progress == 100) {
			this.notification.contentView.setTextViewText(R.id.progress, "下载完毕");
		} else if (progress > 0) {
			this.notification.contentView.setTextViewText(R.id.progress, progress + "%");
		} else {
			this.notification.contentView.setTextViewText(R.id.progress, "下载异常");
		}
		this.notificationManager.notify(0, this.notification);
	}
}
