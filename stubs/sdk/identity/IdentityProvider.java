/*
 * Stand-in for the remote-settings SDK's identity.IdentityProvider (not served here).
 * It gives the device's identifier from the platform, Settings.Secure.ANDROID_ID.
 */
package identity;

import android.content.Context;
import android.provider.Settings;

public class IdentityProvider {

	public static String getIdentifier(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
