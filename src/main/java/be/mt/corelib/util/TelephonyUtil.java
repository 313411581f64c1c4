/*
 * Reads the GSM location area code and cell ID of the current cell, returning -1 when there is no
 * TelephonyManager or the cell location is not a GSM one.
 */
package be.mt.corelib.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

public class TelephonyUtil {
	
	public static int getLac(Context context) {
		GsmCellLocation location = getGsmCellLocation(context);
		return (location != null) ? location.getLac() : -1;
	}
	
	public static int getCid(Context context) {
		GsmCellLocation location = getGsmCellLocation(context);
		return (location != null) ? location.getCid() : -1;
	}

	private static GsmCellLocation getGsmCellLocation(Context context) {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// The cast assumes a GSM cell location. Any other location type yields null.
		Object location = (tm != null) ? tm.getCellLocation() : null;
		return (location instanceof GsmCellLocation) ? (GsmCellLocation)location : null;
	}
}
