/*
 * Rewrites the dialled number of an ordered outgoing call broadcast by removing a leading "#99#".
 * Earlier receivers can skip it through a result extra.
 */
package be.mt.corelib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import be.mt.cherry.devices.Device;

public class NewOutgoingCallReceiver extends BroadcastReceiver {

	public static final String EXTRA_INTENT_NEW_OUTGOING_CALL = "be.mt.cherry.EXTRA_INTENT_NEW_OUTGOING_CALL";

	public static final String EXTRA_PROCESSED_BY_CHERRY = "be.mt.cherry.EXTRA_PROCESSED_BY_CHERRY";

	@Override
	public void onReceive(Context context, Intent intent) {

		// Passing true makes Android create an empty result bundle when none exists, so extras is
		// never null.
		final Bundle extras = getResultExtras(true);
		// Check data passed by Phone app
		if (extras.containsKey("result_extra_cherry_ignore") && extras.getBoolean("result_extra_cherry_ignore") == true) {
			return;
		}
		String origCall = getResultData();
		String fixedCall;

		if (origCall != null) {
			// Strip the "#99#" prefix from the dialled number
			if (origCall.startsWith("#99#")) {
				// "#99#0471" becomes "0471", which later receivers and the call itself then use.
				fixedCall = origCall.substring(4);
				setResultData(fixedCall);
			} else if (!Device.needsSenseCallReceiverFix(context)) {
			}
		}
	}
}
