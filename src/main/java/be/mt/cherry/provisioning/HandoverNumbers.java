package be.mt.cherry.provisioning;

import android.content.Context;
import android.net.Uri;

/**
 * Contract of the {@link HandoverNumberProvider}. The authority follows the
 * package name, so every build of the app has its own provider; the manifest
 * declares the provider under the same authority.
 */
public class HandoverNumbers {

	/**
	 * e.g. "be.mt.cherry.handovernumbers"
	 */
	public static String getAuthority(Context context) {
		return context.getPackageName() + ".handovernumbers";
	}

	/**
	 * All rows: content://[authority]/handovernumbers. Append "/[id]" for one row
	 * or "/mcc/[mcc]" for the rows of one mobile country code.
	 */
	public static Uri getContentUri(Context context) {
		return Uri.parse("content://" + getAuthority(context) + "/handovernumbers");
	}
}
