/*
 * IntentService that resumes both push SDKs through PushServiceHelper.resumePush for each intent,
 * on its worker thread.
 */
package com.jalvirex.limitup.android.push;

import android.app.IntentService;
import android.content.Intent;

public class SngPushService extends IntentService {

	/**
	 * No-argument constructor so the system can instantiate the service.
	 */
	public SngPushService() {
		super("SngPushService");
	}

	public SngPushService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		PushServiceHelper.resumePush(this.getApplicationContext());
		
	}

}
