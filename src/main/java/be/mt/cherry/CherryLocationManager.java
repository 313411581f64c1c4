package be.mt.cherry;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;

import be.mt.cherry.provisioning.HandoverNumbers;
import be.mt.corelib.util.DebugLog;

public class CherryLocationManager {

	private Context context;

	public CherryLocationManager(Context context) {
		this.context = context;
	}

	/**
	 * Gets a handover number in the coverage area of the current country
	 * 
	 * @param context
	 *            context which will be used to get the contentresolver that
	 *            queries the handovernumber database
	 * @return A handover number, which will be used by the GSM dialer to call,
	 *         or an empty string if none was found.
	 */
	public String getHandoverNumberToGSM(Context context) {
		// Returns the empty string when no row matches the country code.
		String handoverNumber = "";
		// getMCC returns -1 when the operator string can't be parsed, and a fixed code is used
		// instead so the query always names a country.
		int mcc = getMCC();
		DebugLog.d("[Cherry.LocationManager]  mcc: " + mcc);
		if (mcc == -1)
			mcc = 206;

		Uri uri;
		// if here is no Mobile country code, the default one is used
		uri = Uri.withAppendedPath(HandoverNumbers.getContentUri(context),
				"mcc/" + mcc);

		String[] projection = new String[] { "_id",
				"mcc",
				"number" };
		Cursor cursor = context.getContentResolver().query(uri, projection,
				null, null, null);
		// Only the first matching row is used, and the cursor is closed on both branches.
		if (cursor.moveToFirst()) {
			int index = cursor
					.getColumnIndex("number");
			handoverNumber = cursor.getString(index);
			DebugLog
					.d("[Cherry.LocationManager] Found handovernumber in database: "
							+ handoverNumber);
			cursor.close();
		} else {
			DebugLog
					.d("[Cherry.LocationManager] No suitable handovernumber was found for the given MMC, using default handovernumber");
			cursor.close();
		}
		return handoverNumber;
	}

	public int getMCC() {
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String networkOperator = manager.getNetworkOperator();
		int mcc = -1;
		try {
			// The network operator string begins with the three-digit mobile country code. An
			// empty, short or non-numeric value throws here and leaves -1.
			mcc = Integer.parseInt(networkOperator.substring(0, 3));
		} catch (Exception e) {
		}
		return mcc;
	}
}
