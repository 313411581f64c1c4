package be.mt.corelib.call;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import be.mt.cherry.CherryLocationManager;
import be.mt.cherry.settings.Settings;
import be.mt.cherry.util.CherryUtils;
import be.mt.corelib.model.CallSummary;
import be.mt.corelib.util.DebugLog;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Tracks one call's handover from VoIP to GSM. It dials a handover number, times the attempt out,
 * and counts results for the call summary. State moves from WIFI to HO_TO_GSM, then to GSM on
 * completion or back to WIFI on failure.
 */
public class HandoverIntentSupport {

	private Context mContext;

	private int mHandoverstate = CONN_STATE_WIFI;

	// keep the last time we attempted a handover  to avoid trying to repeat attempts while waiting for the handover to be finished.	
	private long mLastHandoverToGSM = System.currentTimeMillis();	

	/**
	 * These counters only grow. updateCallSummary copies them out.
	 */
	private int mNumberOfFailedHandoversToGsm = 0;
	private int mNumberOfSuccessfulHandoversToGsm = 0;
	private int mHandoverTriggers = 0;

	private Handler mHandler;

	// the handover can time out when we start calling the handover number, but have issues getting
	// the GSM connection to be setup fast enough. This timeout ends the call through which the
	// handover was attempted.
	private static final long HANDOVER_TIMEOUT = 10000;


	/**
	 * triggered when the handover to GSM hasn't reached the connected state within
	 * a certain time margin.
	 */
	private final Runnable handoverToGSMTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			if (isHandingOverToGSM()) {
				DebugLog.i(DebugLog.CATEGORY_HANDOVER, "Handover to GSM timed out");
				onHandoverToGSMFailed();
			}
		}
	};


	public static final int CONN_STATE_HO_TO_GSM = 1;

	public static final int CONN_STATE_WIFI = 0;

	public static final int CONN_STATE_GSM = 2;

	// time after the last handover attempt within which a new attempt is reported as too soon.
	private static final long WAIT_AFTER_HANDOVER = 15000;

	// telephony control obtained through reflection, used to end the call after a failed handover
	private ITelephony mTelephonyControl;

	/**
	 * Create a new Handover Support Component.
	 * 
	 * @param context The android context to run against
	 * @param handler A handler for the handover workflow
	 */
	public HandoverIntentSupport(Context context, Handler handler) {
		super();

		this.mContext = context;
		this.mHandler = handler;

		// getITelephony is a hidden method reached through reflection. If any step fails,
		// mTelephonyControl stays null.
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			Method m = tm.getClass().getDeclaredMethod("getITelephony");
			m.setAccessible(true);
			mTelephonyControl = (ITelephony) m.invoke(tm);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}


	}

	/**
	 * Starts a handover of the current call to GSM by dialing the handover number.
	 */
	public boolean handoverToGSM(boolean automatic, int callDirection) {

		DebugLog.i(DebugLog.CATEGORY_HANDOVER, "Starting handover to GSM...");
		// Every call counts as a trigger, including ones refused by the settings checks below.
		mHandoverTriggers++;

		Settings mSettings = Settings.get(mContext);

		if (automatic && !mSettings.isAutomaticHandoverEnabled()) {
			DebugLog.i(DebugLog.CATEGORY_HANDOVER, "user disabled the automatic handover, handover cancelled");

			return false;
		}

		// no automatic handover on incoming IP calls.
		if (automatic && callDirection == 1) {
			DebugLog.i(DebugLog.CATEGORY_HANDOVER,
					"aborting handover because we don't do automatic handovers on incoming IP calls");
			return false;
		}

		if (mSettings.isHandoverDisabled() || !CherryUtils.hasSimCard(mContext)) {
			DebugLog.i(DebugLog.CATEGORY_HANDOVER, "handover disabled or no simcard detected");

			return false;
		}

		try {
			// suppress handover if we are already completing handover or still waiting for handover to be complete			
			if (isHandingOverToGSM()) {
				DebugLog.i(DebugLog.CATEGORY_HANDOVER, "is handing over to GSM, abort");
				return false;
			}

			// An attempt needs more than 5 s since the last one. mLastHandoverToGSM starts at
			// construction time, so a trigger within the first 5 s of this object is refused as
			// too soon.
			if (isConnected() && getTimeSinceLastHandoverToGSM() > 5 * 1000) {

				DebugLog.i(DebugLog.CATEGORY_HANDOVER, "Attempt handover to GSM");
				// State is set before dialling, so a second trigger during the dial is refused by
				// the isHandingOverToGSM check.
				mHandoverstate = CONN_STATE_HO_TO_GSM;

				CherryLocationManager locationManager = new CherryLocationManager(mContext);

				String number = locationManager.getHandoverNumberToGSM(mContext);

				boolean result = callOnGsm(number);

				// The attempt time is recorded even when dialling failed, so the 5 s spacing
				// applies to failed dials too.
				onTryHandoverToGSM();

				// end the attempt if the GSM connection isn't set up in time
				mHandler.postDelayed(handoverToGSMTimeoutRunnable, HANDOVER_TIMEOUT);

				// The timeout is posted regardless of result. If dialling failed, the runnable
				// later resets the state to WIFI, counts a failure, and ends the call.
				return result;

			} else if (isConnected() && getTimeSinceLastHandoverToGSM() <= WAIT_AFTER_HANDOVER
					&& getTimeSinceLastHandoverToGSM() >= 0) {

				// Reached only when 5 s or less have passed, since longer gaps take the first
				// branch. It differs from the plain else only by logging.
				DebugLog.i(DebugLog.CATEGORY_HANDOVER, "TOO SOON TO ATTEMPT HANDOVER TO GSM : "
						+ getTimeSinceLastHandoverToGSM());
				return false;
			} else {
				return false;
			}

		} catch (Throwable t) {
			// Any error, including from the location lookup or dialling, ends the attempt with
			// false.
			DebugLog.i(DebugLog.CATEGORY_HANDOVER, "failed toggling transport", t);
			if (isHandingOverToGSM()) {
				mHandoverstate = CONN_STATE_WIFI;
				mHandler.removeCallbacks(handoverToGSMTimeoutRunnable);
			}
			return false;
		}

	}

	/**
	 * Performs the actual handover by dialing the GSM number.
	 *
	 * @param number The number to call
	 * @return Did we succeed calling the GSM number?
	 */
	private boolean callOnGsm(String number) {
		if(number == null || number.length() == 0) {
			DebugLog.e(DebugLog.CATEGORY_HANDOVER, "no handover number provided !");
			return false;
		}

		Intent outgoingCallIntent = new Intent(Intent.ACTION_CALL);
		outgoingCallIntent.putExtra("be.mt.cherry.EXTRA_PROCESSED_BY_CHERRY", true);
		outgoingCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The number is URI-encoded so characters such as '#' survive in the tel: URI.
		outgoingCallIntent.setData(Uri.parse("tel:" + Uri.encode(number)));

		DebugLog.i(DebugLog.CATEGORY_HANDOVER, "Handing over to :" + number);

		try {

			PackageManager pm = mContext.getPackageManager();
			List<ResolveInfo> matches = pm.queryIntentActivities(outgoingCallIntent, 0);

			// The first matching activity is targeted explicitly, so no chooser appears. With no
			// match, get(0) throws IndexOutOfBoundsException, which is not caught here and ends in
			// handoverToGSM's Throwable catch.
			ResolveInfo best = matches.get(0);
			outgoingCallIntent.setClassName(best.activityInfo.applicationInfo.packageName,
					best.activityInfo.name);

			mContext.startActivity(outgoingCallIntent);
			return true;

		} catch (NullPointerException e) {
			DebugLog.i(DebugLog.CATEGORY_HANDOVER, "failed ending call in failed handover");
			return false;
		}

	}

	/**
	 * Records the time of the handover attempt to GSM.
	 */
	public void onTryHandoverToGSM() {
		this.mLastHandoverToGSM = System.currentTimeMillis();
	}

	/**
	 * Marks the handover to GSM as complete and cancels the handover timeout.
	 */
	public void onHandoverToGSMComplete() {
		this.mHandoverstate = CONN_STATE_GSM;
		// Cancels the pending timeout so a completed handover is not later treated as failed.
		mHandler.removeCallbacks(handoverToGSMTimeoutRunnable);

		this.mNumberOfSuccessfulHandoversToGsm++;
	}

	/**
	 * If the handover to GSM failed, we need to terminate the call through which we attempted the handover.
	 */
	public void onHandoverToGSMFailed() {

		DebugLog.i(DebugLog.CATEGORY_HANDOVER, "onHandoverToGSMFailed");
		this.mHandoverstate = CONN_STATE_WIFI;
		mHandler.removeCallbacks(handoverToGSMTimeoutRunnable);

		mNumberOfFailedHandoversToGsm++;

		// A failure also refreshes the attempt time, so the next try must wait more than 5 s.
		this.mLastHandoverToGSM = System.currentTimeMillis();

		try {

			ITelephony.class.getMethod("endCall").invoke(mTelephonyControl);
		} catch (Exception e) {
			DebugLog.i(DebugLog.CATEGORY_HANDOVER, "failed ending call in failed handover");
		}
	}

	/**
	 * @return The time since the last handover started, or -1 if none was recorded.
	 */
	private long getTimeSinceLastHandoverToGSM() {
		// Returning -1 keeps both handoverToGSM branches false, since they need a gap above 5 s or
		// of at least 0.
		if (mLastHandoverToGSM <= 0) {
			return -1;
		} else {
			return System.currentTimeMillis() - mLastHandoverToGSM;
		}

	}

	/**
	 * @return True if the state is on Wifi, handing over to GSM or on GSM.
	 */
	public boolean isConnected() {
		return mHandoverstate == CONN_STATE_WIFI || mHandoverstate == CONN_STATE_GSM
				|| mHandoverstate == CONN_STATE_HO_TO_GSM;
	}

	/**
	 * @return True if we're in the middle of a handover from VoIP to GSM.
	 */
	public boolean isHandingOverToGSM() {
		return mHandoverstate == CONN_STATE_HO_TO_GSM;
	}

	/**
	 * @return True if we're exactly after the handover from VoIP to GSM.
	 */
	public boolean isHandOverToGSMComplete() {
		return mHandoverstate == CONN_STATE_GSM;
	}

	/**
	 * Adds handover statistics to the CallSummary.
	 * @param summary the summary to update
	 */
	public void updateCallSummary(CallSummary summary) {
		summary.setNumberOfFailedHandoversToGsm(mNumberOfFailedHandoversToGsm);
		summary.setNumberOfSuccessfulHandoversToGsm(mNumberOfSuccessfulHandoversToGsm);
		// Handovers back to wifi are not tracked here, so both wifi counts are reported as zero.
		summary.setNumberOfFailedHandoversToWifi(0);
		summary.setNumberOfSuccessfulHandoversToWifi(0);
		summary.setNumberOfHandoverTriggers(mHandoverTriggers);
	}

}
