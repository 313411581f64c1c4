/*
 * Tracks one call's handover from the CONN_STATE_WIFI state to GSM through three states:
 * CONN_STATE_WIFI, CONN_STATE_HO_TO_GSM and CONN_STATE_GSM. handoverToGSM checks settings, SIM
 * presence, any pending handover and the time since the last attempt. It then dials a handover
 * number through an ITelephony object obtained by reflection, enters CONN_STATE_HO_TO_GSM and
 * posts a timeout on the shared Handler. onHandoverToGSMComplete or onHandoverToGSMFailed, or the
 * timeout itself, ends the pending state. Attempt and result counters are copied into a
 * CallSummary by updateCallSummary.
 */
package be.mt.corelib.call;

import android.content.Context;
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

public class HandoverSupport {
	/**
	 * Delay in milliseconds (10 000) after which handoverToGSMTimeoutRunnable fails a handover
	 * that is still pending.
	 */
	private static final long HANDOVER_TIMEOUT = 10 * 1000;
	private static final long WAIT_AFTER_HANDOVER = 15 * 1000;

	public static final int CONN_STATE_WIFI = 0;
	public static final int CONN_STATE_HO_TO_GSM = 1;
	public static final int CONN_STATE_GSM = 2;

	private int handoverstate = CONN_STATE_WIFI;
	/**
	 * Starts at construction time, so a first attempt within 5 s of creating this object is
	 * refused as too soon.
	 */
	private long lastHandoverToGSM = System.currentTimeMillis();

	private int numberOfFailedHandoversToGsm = 0;
	private int numberOfSuccessfulHandoversToGsm = 0;
	private int handoverTriggers = 0;
	private Context mContext;
	private ITelephony mTelephonyControl;
	private Handler mHandler;

	public HandoverSupport(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// getITelephony is looked up by name; if any caught exception occurs, its trace is printed
		// and mTelephonyControl stays null, which callOnGsm and onHandoverToGSMFailed check before
		// use.
		try {

			// non zichtbare methode via reflection gebruiken

			Method m = telephonyManager.getClass().getDeclaredMethod("getITelephony");
			// getDeclaredMethod can return a non-public method, but invoking it needs
			// setAccessible first.
			m.setAccessible(true);

			mTelephonyControl = (ITelephony) m.invoke(telephonyManager);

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

	public boolean handoverToGSM(boolean automatic, int callDirection) {
		DebugLog.i(DebugLog.CATEGORY_HANDOVER, "Starting handover to GSM...");
		// Counted before any guard, so refused requests also appear as triggers in
		// updateCallSummary.
		handoverTriggers++;
		Settings mSettings = Settings.get(mContext);
		if (automatic && !mSettings.isAutomaticHandoverEnabled()) {
			DebugLog.i(DebugLog.CATEGORY_HANDOVER, "user disabled the automatic handover, handover cancelled");
			return false;
		} else if (automatic && callDirection == 1) {
			DebugLog.i(DebugLog.CATEGORY_HANDOVER, "aborting handover because we don't do automatic handovers on incoming IP calls");
			return false;
		} else if (mSettings.isHandoverDisabled() || !CherryUtils.hasSimCard(mContext)) {
			DebugLog.i(DebugLog.CATEGORY_HANDOVER, "handover disabled or no simcard detected");
			return false;
		}
		try {
			if (isHandingOverToGSM()) {
				DebugLog.i(DebugLog.CATEGORY_HANDOVER, "is handing over to GSM, abort");
				return false;
			} else {
				// Example: last attempt at t=0, call at t=6 000 gives a gap of 6 000 > 5 000 and
				// dials; a call at t=3 000 falls to the next branch and is logged as too soon.
				if (isConnected() && getTimeSinceLastHandoverToGSM() > 5 * 1000) {
					DebugLog.i(DebugLog.CATEGORY_HANDOVER, "Attempt handover to GSM");

					CherryLocationManager locationMgr = new CherryLocationManager(mContext);
					String handoverNumber = locationMgr.getHandoverNumberToGSM(mContext);
					// State is set before dialing, so even when callOnGsm returns false the object
					// stays pending. Further requests then abort until the timeout fails it 10 s
					// later.
					handoverstate = CONN_STATE_HO_TO_GSM;

					boolean success = callOnGsm(handoverNumber);
					// Stamps the attempt time, so repeated triggers within 5 s are refused.
					onTryHandoverToGSM();
					mHandler.postDelayed(handoverToGSMTimeoutRunnable, HANDOVER_TIMEOUT);
					return success;
				} else if (isConnected() && getTimeSinceLastHandoverToGSM() <= WAIT_AFTER_HANDOVER && getTimeSinceLastHandoverToGSM() >= 0) {
					DebugLog.i(DebugLog.CATEGORY_HANDOVER, "TOO SOON TO ATTEMPT HANDOVER TO GSM : " + getTimeSinceLastHandoverToGSM());
					return false;
				}
			}
		} catch (Throwable e) {
			// Any Throwable from settings, the location lookup or dialing ends here with false,
			// possibly after handoverstate was already set to pending.
			DebugLog.i(DebugLog.CATEGORY_HANDOVER, "failed toggling transport", e);
		}
		return false;
	}

	private boolean callOnGsm(String handoverNumberToGSM) {
		if (handoverNumberToGSM == null || handoverNumberToGSM.length() == 0) {
			DebugLog.e(DebugLog.CATEGORY_HANDOVER, "no handover number provided !");
			return false;
		} else if (mTelephonyControl == null) {
			DebugLog.e(DebugLog.CATEGORY_HANDOVER, "no Telephony control !! can't handover");
			return false;
		} else {
			try {
				// call is found by name with one String parameter; true only means the invocation
				// did not throw.
				ITelephony.class.getMethod("call", String.class).invoke(mTelephonyControl, handoverNumberToGSM);
				return true;
			} catch (Exception e) {
				DebugLog.i(DebugLog.CATEGORY_HANDOVER, "error calling on gsm", e);
				return false;
			}
		}
	}

	public void onTryHandoverToGSM() {
		lastHandoverToGSM = System.currentTimeMillis();
	}

	public void onHandoverToGSMComplete() {
		handoverstate = CONN_STATE_GSM;
		// Removing the timeout stops it from later treating this completed handover as failed.
		mHandler.removeCallbacks(handoverToGSMTimeoutRunnable);
		numberOfSuccessfulHandoversToGsm++;
	}

	/**
	 * Also run by the timeout runnable. It returns to CONN_STATE_WIFI, restamps lastHandoverToGSM
	 * so the next attempt waits 5 s, then ends the current call through endCall.
	 */
	public void onHandoverToGSMFailed() {
		DebugLog.i(DebugLog.CATEGORY_HANDOVER, "onHandoverToGSMFailed");
		handoverstate = CONN_STATE_WIFI;
		mHandler.removeCallbacks(handoverToGSMTimeoutRunnable);
		numberOfFailedHandoversToGsm++;
		lastHandoverToGSM = System.currentTimeMillis();
		if (mTelephonyControl == null) {
			DebugLog.e(DebugLog.CATEGORY_HANDOVER, "no Telephony control !! can't end call");
		} else {
			try {
				ITelephony.class.getMethod("endCall").invoke(mTelephonyControl);
			} catch (Exception e) {
				DebugLog.i(DebugLog.CATEGORY_HANDOVER, "failed ending call in failed handover");
			}
		}
	}

	private long getTimeSinceLastHandoverToGSM() {
		// Every assignment takes the clock, so -1 appears only if the clock reads zero or less.
		if (lastHandoverToGSM <= 0) {
			return -1;
		}
		return System.currentTimeMillis() - lastHandoverToGSM;
	}

	private final Runnable handoverToGSMTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			// The state check means the runnable does nothing once the handover has completed or
			// already failed.
			if (isHandingOverToGSM()) {
				DebugLog.i(DebugLog.CATEGORY_HANDOVER, "Handover to GSM timed out");
				onHandoverToGSMFailed();
			}
		}
	};

	public boolean isConnected() {
		// handoverstate is only ever assigned one of these three values, so this returns true in
		// every state.
		return handoverstate == CONN_STATE_WIFI || handoverstate == CONN_STATE_GSM || handoverstate == CONN_STATE_HO_TO_GSM;
	}

	public boolean isHandingOverToGSM() {
		return handoverstate == CONN_STATE_HO_TO_GSM;
	}

	public boolean isHandOverToGSMComplete() {
		return handoverstate == CONN_STATE_GSM;
	}

	public void updateCallSummary(CallSummary summary) {
		summary.setNumberOfFailedHandoversToGsm(numberOfFailedHandoversToGsm);
		summary.setNumberOfSuccessfulHandoversToGsm(numberOfSuccessfulHandoversToGsm);
		// This class makes no handover back, so both Wi-Fi counts are written as zero.
		summary.setNumberOfFailedHandoversToWifi(0);
		summary.setNumberOfSuccessfulHandoversToWifi(0);
		summary.setNumberOfHandoverTriggers(handoverTriggers);
	}
}
