/*
 * Builds a per-install device id by putting the app flavour in front of the system ANDROID_ID, or
 * in front of DEFAULT_ID when the system returns none.
 */
package be.mt.cherry.devices;

import android.content.Context;
import android.provider.Settings;

import be.mt.corelib.helper.VersionHelper;

@Deprecated
public class DeviceUtil {
	public static final String DEFAULT_ID = "DEFAULT_ID";
	public static String getUniqueDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null)
			id = DEFAULT_ID;      
		return VersionHelper.getAppFlavour(context) + id; 
	}
}
