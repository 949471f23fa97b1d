/*
 * Handles JPush broadcasts by branching on the intent action. A registration id is saved to
 * preferences, and a custom message is forwarded to PushNotificationHelper.handlePush. An opened
 * notification is reported back to JPush by message id, and a connection change is logged, also to
 * the application logger when its level is above zero. Every other action is only logged.
 */
package com.jalvirex.limitup.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.jalvirex.limitup.android.application.MyApplication;
import com.telbemex.framework.common.LogUtil;
import com.telbemex.framework.common.PreferenceUtil;

public class JPushMessageReceiver extends BroadcastReceiver {
	private static final String TAG = "JPushMessageReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
		// Appending an empty string gives the text "null" when the intent has no message id.
		Log.i(TAG, msgId + "");
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			LogUtil.i(TAG, "[MyReceiver] 接收Registration Id : " + regId);

			// Same key that PushServiceHelper.initJPush writes, so the latest writer wins; a null
			// id is saved as an empty string.
			PreferenceUtil.putString("JPushRegId", "regId", regId == null ? "" : regId, context);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			LogUtil.i(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

			// Only custom pass-through messages reach the shared handler; notifications shown by
			// JPush itself are only logged in the next branch.
			PushNotificationHelper.handlePush(context, bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			LogUtil.i(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			LogUtil.i(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			LogUtil.i(TAG, "[MyReceiver] 用户点击打开了通知");

			// msgId was read from the same extras at the top of the method.
			JPushInterface.reportNotificationOpened(context, msgId);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			LogUtil.i(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Treated as disconnected when the extra is absent.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			LogUtil.e(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);

			if (MyApplication.loggerLevel > 0) {
				// The prefix is epoch milliseconds, not a formatted time.
				MyApplication.logger.debug(new StringBuilder(String.valueOf(System.currentTimeMillis())).append("[MyReceiver]").append(intent.getAction()).append(" connected state change to ").append(connected)
						.toString());
			}

		} else {
			LogUtil.i(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

}
