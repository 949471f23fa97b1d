/*
 * Stand-in for the Baidu push SDK's com.baidu.android.pushservice.PushManager (not served here).
 * It starts no service and registers nothing, so no bind result or message arrives by itself.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}

	public static void resumeWork(Context context) {
	}

	/** No notification is ever built here, so the builder is not kept. */
	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
	}
}
