/*
 * Starts and resumes two push SDKs, JPush and Baidu, side by side. initPush starts JPush and
 * stores its registration id in the same "JPushRegId" preference that JPushMessageReceiver
 * updates. It then starts Baidu push with the application's key and registers a custom
 * notification layout, and resumePush resumes both SDKs.
 */
package com.jalvirex.limitup.android.push;

import android.app.Notification;
import android.content.Context;
import android.content.res.Resources;

import cn.jpush.android.api.JPushInterface;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.jalvirex.limitup.android.application.MyApplication;
import com.telbemex.framework.common.PreferenceUtil;

public class PushServiceHelper {

	public static void resumePush(Context context) {

		JPushInterface.resumePush(context);

		PushManager.resumeWork(context);

	}

	/***
	 * 推送服务初始化
	 * 
	 * @param context
	 */
	public static void initPush(Context context) {

		initJPush(context);

		startBaiduPush(context);

	}

	public static void initJPush(Context context) {

		JPushInterface.init(context);

		String regId = JPushInterface.getRegistrationID(context);

		// A null id is saved as empty; JPushMessageReceiver overwrites this key when the
		// registration broadcast arrives.
		PreferenceUtil.putString("JPushRegId", "regId", regId == null ? "" : regId, context);

	}

	public static void startBaiduPush(Context context) {

		PushManager.startWork(context, 0, MyApplication.baiduKey);

		// 定制Notification的样式
		Resources resource = context.getResources();
		String pkgName = context.getPackageName();
		// getIdentifier looks the layout and view ids up by name at runtime and returns 0 for any
		// name not found.
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(resource.getIdentifier("notification_custom_builder", "layout", pkgName), resource.getIdentifier(
				"notification_icon", "id", pkgName), resource.getIdentifier("notification_title", "id", pkgName), resource.getIdentifier("notification_text", "id", pkgName));

		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE); // 指定定制的Notification通知铃声

		// 指定最顶部的状态栏图标
		cBuilder.setStatusbarIcon(context.getApplicationInfo().icon);
		cBuilder.setLayoutDrawable(resource.getIdentifier("simple_notification_icon", "drawable", pkgName));
		// The custom builder is registered under builder id 1.
		PushManager.setNotificationBuilder(context, 1, cBuilder);

	}

}
