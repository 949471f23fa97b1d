/*
 * Stand-in for the remote-settings SDK's remoteservice.RemoteClient (not served here).
 * It answers as the remote service does for a key that holds no value for the device: the
 * default value, at once from query() and through the callback from queryAsync().
 */
package remoteservice;

import android.content.Context;

import app.remote.ResultCallback;

public class RemoteClient {

	private static RemoteClient instance;

	public static synchronized RemoteClient getInstance(Context context) {
		if (instance == null) {
			instance = new RemoteClient();
		}
		return instance;
	}

	public String query(String key, String defaultValue, String id) {
		return defaultValue;
	}

	/** The callback gets type 0 (answered) with the value. */
	public void queryAsync(String key, String defaultValue, String id, ResultCallback callback) {
		callback.onResult(0, query(key, defaultValue, id));
	}
}
