/*
 * Thin entry to RemoteClient lookups that attaches the IdentityProvider identifier to every query.
 * Results come back either directly or through a ResultCallback.
 */
package app.remote;

import android.content.Context;

public class RemoteHelper {

    public static String getIdentifier(Context context) {
        return identity.IdentityProvider.getIdentifier(context);
    }

    public static String query(String key, String defaultValue, Context context) {
        return remoteservice.RemoteClient.getInstance(context).query(key, defaultValue, getIdentifier(context));
    }

    public static void queryAsync(String key, String defaultValue, Context context, ResultCallback callback) {
        remoteservice.RemoteClient.getInstance(context).queryAsync(key, defaultValue, getIdentifier(context), callback);
    }
}
