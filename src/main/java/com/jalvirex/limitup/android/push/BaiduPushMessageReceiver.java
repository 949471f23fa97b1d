/*
 * Receives Baidu push SDK callbacks. A bind result's channel id is stored under the "push"
 * preferences, and pass-through messages are handed to PushNotificationHelper.handlePush. The tag,
 * list and unbind callbacks build a result string and pass it on, and the notification arrival and
 * click callbacks only write a log line.
 */
package com.jalvirex.limitup.android.push;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.telbemex.framework.common.LogUtil;
import com.telbemex.framework.common.PreferenceUtil;

import java.util.List;

public class BaiduPushMessageReceiver extends PushMessageReceiver {

	public final static String TAG = BaiduPushMessageReceiver.class.getSimpleName();

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {

		// A null channel id is stored as an empty string, so readers of "push"/"channelId" get a
		// non-null value; errorCode is not checked, so this write happens whatever the bind
		// result.
		PreferenceUtil.putString("push", "channelId", channelId == null ? "" : channelId, context);
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		// The raw message text goes through unparsed; handlePush parses it as JSON and catches its
		// own parse errors.
		PushNotificationHelper.handlePush(context, message);
	}

	@Override
	public void onNotificationArrived(Context context, String title, String description, String customContentString) {
		LogUtil.log("onNotificationClicked", "onNotificationClicked");
	}

	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContentString) {
		LogUtil.log("onNotificationClicked", "onNotificationClicked");
	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode + " sucessTags=" + sucessTags + " failTags=" + failTags + " requestId=" + requestId;
		LogUtil.i(TAG, responseString);
		logResult(context, responseString);
	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode + " sucessTags=" + sucessTags + " failTags=" + failTags + " requestId=" + requestId;
		LogUtil.i(TAG, responseString);
		logResult(context, responseString);
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
		// Unlike the other tag callbacks, this string leaves out requestId.
		String responseString = "onListTags errorCode=" + errorCode + " tags=" + tags;
		LogUtil.i(TAG, responseString);
		logResult(context, responseString);
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode + " requestId = " + requestId;
		logResult(context, responseString);
	}

	private void logResult(Context context, String message) {
	}
}
