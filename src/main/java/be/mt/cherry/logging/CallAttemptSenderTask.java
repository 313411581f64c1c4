/*
 * Sends one call-attempt record to the backend on an AsyncTask background thread through
 * ServiceCallManager.addCallAttempt; the Boolean result is true when that call returns and false
 * when anything throws, with the exception logged under the call category.
 */
package be.mt.cherry.logging;

import android.content.Context;
import android.os.AsyncTask;

import be.mt.corelib.manager.ServiceCallManager;
import be.mt.corelib.util.DebugLog;

/**
 * is an AsyncTask that sends the outcome of a call attempt to the backend.
 */
public class CallAttemptSenderTask extends AsyncTask<String, Integer, Boolean> {

	/**
	 * Android context
	 */
	private final Context context;
	
    public static final String REASON_WIFI = "WIFI";
    public static final String REASON_GSM_HAS_WIFI = "GSM_HAS_WIFI";

	public CallAttemptSenderTask(Context c) {
		context = c;
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		ServiceCallManager mgr = new ServiceCallManager(context);
		try {
			// Only the first argument is read; execute() with no arguments makes this index throw,
			// which the catch below turns into a false result.
			mgr.addCallAttempt(params[0]);
			return true;
		} catch (Exception e) {
			DebugLog.e(
					DebugLog.CATEGORY_CALL,
					"exception occured while sending anonymous callstat",
					e);
		}
		return false;
	}
}
