/*
 * Turns a JSON push payload into a system notification. handlePush checks the "setting"/"interupt"
 * preference, parses the payload and maps pushtype and product_id to a titleType code. For each
 * code it builds an Intent for SplashTransparentActivity or GuPingItemActivity, updates preference
 * stores and calls showNotification. showNotification drops ids already saved in the "pushIds"
 * preference, and it adds sound and vibration only when 5 seconds have passed since the previous
 * notification, tracked in lastNotifyTime.
 */
package com.jalvirex.limitup.android.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.stock.ProductHelper;

import com.jalvirex.limitup.android.GuPingItemActivity;
import com.jalvirex.limitup.android.SplashTransparentActivity;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.common.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

public class PushNotificationHelper {

	/**
	 * Milliseconds of the last posted notification; 0 means none yet since the process started.
	 */
	static long lastNotifyTime = 0;

	public static void handlePush(Context context, String message) {

		try {

			String interruptSetting = PreferenceUtil.getString("setting", "interupt", context);

			// A missing setting counts as enabled; any stored value other than "1" suppresses
			// every push.
			if (interruptSetting == null || "1".equals(interruptSetting)) {

				JSONObject jsonObject = new JSONObject(message);

				String content = jsonObject.optString("content");
				String productId = jsonObject.optString("product_id");
				String pushtype = jsonObject.optString("pushtype");
				String articleId = jsonObject.optString("article_id");

				// 文章时间
				String publishDate = jsonObject.optString("publish_date");

				String titleType = "0";
				String title = "";

				// Mapping: pushtype "1" gives "0", "2" gives "1", and "3" gives product_id itself
				// when it is 31 to 34; any other combination keeps "0".
				if ("1".equals(pushtype)) {

					title = ProductHelper.getProductName(productId, context);

					titleType = "0";

				} else if ("2".equals(pushtype)) {

					titleType = "1";

				} else if ("3".equals(pushtype)) {

					if ("31".equals(productId)) {
						titleType = "31";
					}
					if ("32".equals(productId)) {
						titleType = "32";

					}
					if ("33".equals(productId)) {
						titleType = "33";
					}

					if ("34".equals(productId)) {
						titleType = "34";
					}

				}

				if ("0".equals(titleType)) {

					if (productId == null)
						productId = "";

					String productName = ProductHelper.getProductName(productId, context);

					Intent intent = new Intent(context, SplashTransparentActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// A missing or non-numeric product_id makes parseInt throw, and the outer
					// catch then ends handling with no notification.
					intent.putExtra("pid", Integer.parseInt(productId));
					intent.putExtra("push", true);
					intent.putExtra("type", "0");

					if (publishDate != null) {
						// The dedup key is publish_date without spaces plus the product id, e.g.
						// "d1 t1" and "12" give "d1t112".
						showNotification(context, productName, publishDate.replaceAll(" ", "") + productId, content, intent);
					} else {
						showNotification(context, productName, null, content, intent);
					}

				} else if ("1".equals(titleType) || "31".equals(titleType) || "32".equals(titleType)) {

					Intent intent = new Intent(context, SplashTransparentActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// article_id must be numeric here for the same reason.
					intent.putExtra("pid", Integer.parseInt(articleId));
					intent.putExtra("push", true);
					intent.putExtra("type", titleType);

					String prefsName = "";

					if ("1".equals(titleType)) {

						prefsName = "livePush";

					} else {

						prefsName = "guping";

					}

					// 查看时间差是否大于3
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
					// Dates become yyyyMMdd integers, so the difference counts days within a month
					// but jumps across a month end (31st to next 1st gives 70).
					int nowTime = Integer.parseInt(dateFormat.format(new Date()));

					String time = PreferenceUtil.getString(prefsName, "time", context);

					if (time != null) {

						int int_time = Integer.parseInt(time);

						// More than 3 clears the whole store, including saved article contents,
						// then restarts the date stamp.
						if (nowTime - int_time > 3) {

							// 替换
							PreferenceUtil.clear(prefsName, context);

							PreferenceUtil.putString(prefsName, "time", String.valueOf(nowTime), context);

						}

					} else {

						PreferenceUtil.putString(prefsName, "time", String.valueOf(nowTime), context);

					}

					// 提醒标记
					if ("31".equals(titleType) || "32".equals(titleType)) {

						PreferenceUtil.putString("guping_remind", "remind", "1", context);

						PreferenceUtil.putString("guping_remind", "remind_new_" + titleType, "1", context);

					}

					// title is still empty for codes "1", "31" and "32", since only pushtype "1"
					// assigns it.
					PreferenceUtil.putString(prefsName, articleId, content, context);
					PreferenceUtil.putString(prefsName, articleId + "-title", title, context);
					showNotification(context, title, articleId, content, intent);

				} else if ("33".equals(titleType) || "34".equals(titleType)) {

					// 提醒标记
					PreferenceUtil.putString("guping_remind", "remind_new_" + titleType, "1", context);

					PreferenceUtil.putString("guping_remind", "remind", "1", context);

					// Codes 33 and 34 pass article_id as a string, so no numeric parse is needed.
					Intent intent = new Intent(context, GuPingItemActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("id", articleId);

					intent.putExtra("push", true);

					if ("33".equals(titleType)) {

						intent.putExtra("type", "33");

					} else {

						intent.putExtra("type", "34");

					}

					showNotification(context, title, articleId, content, intent);

				}

			}

		} catch (Exception e) {

			// Bad JSON or a non-numeric id is printed and the push is dropped.
			e.printStackTrace();
		}

	}

	@SuppressLint("NewApi")
	private static void showNotification(Context context, String title, String articleId, String content, Intent intent) {

		long now = System.currentTimeMillis();

		try {
			// 去重
			if (articleId != null) {

				// Each saved entry ends with "-", and the saved list is these entries
				// concatenated.
				articleId = "" + articleId + "-";

				String savedIds = PreferenceUtil.getString("pushIds", "pushIds", context);

				if (savedIds != null) {

					if (savedIds.contains(articleId)) {

						return;
					}

					// Past 100 characters the list is cut to its first 80, keeping the earliest
					// entries, so it stays bounded.
					if (savedIds.length() > 100) {

						savedIds = savedIds.substring(0, 80);

					}

					savedIds += articleId;

					PreferenceUtil.putString("pushIds", "pushIds", savedIds, context);

				} else {

					PreferenceUtil.putString("pushIds", "pushIds", articleId, context);

				}

			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		NotificationManager noti = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Random random = new Random();

		// A random request code from 0 to 9999 keeps most PendingIntents separate, so
		// FLAG_UPDATE_CURRENT does not rewrite an earlier notification's extras unless the codes
		// match.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, random.nextInt(10000), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.noti_logo).setContentTitle(title).setAutoCancel(true).setContentIntent(pendingIntent).setContentText(content)
				.setWhen(System.currentTimeMillis()).build();

		// Sound, vibration and lights only if 5000 ms have passed since the last notification.
		// Because lastNotifyTime is updated for silent ones too, pushes arriving every 3 s stay
		// silent after the first.
		if (lastNotifyTime == 0 || now - lastNotifyTime >= 5000) {

			notification.defaults = Notification.DEFAULT_ALL;
			notification.defaults = Notification.DEFAULT_ALL;
			notification.vibrate = new long[] { 0, 100, 200, 300 };

		}

		// Lights are always added: green LED, 300 ms on and 1000 ms off.
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.ledARGB = 0xff00ff00;
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		// A random id means new notifications rarely replace older ones.
		noti.notify(new Random().nextInt(10000), notification);
		lastNotifyTime = System.currentTimeMillis();

	}

}
