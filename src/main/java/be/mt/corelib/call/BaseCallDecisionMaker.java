package be.mt.corelib.call;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import be.mt.cherry.R;
import be.mt.cherry.util.CherryUtils;
import be.mt.cherry.util.NetworkUtil;
import be.mt.corelib.manager.CallAuthorizationManager;

import java.util.Arrays;
import java.util.List;

/**
 * Decides whether a dialled number may go out over VoIP and reports the outcome through the
 * listener.
 */
public abstract class BaseCallDecisionMaker {

	public enum VoipAccessibilityState {
		ACCESSIBLE,
		ONGOING_CALL,
		NOT_PROVISIONED,
		NOT_VERIFIED,
		NO_IP_NETWORK,
	}

	public enum CallDenialReason {
		GSM_ONLY_DESTINATION,
		NOT_ALLOWED_CHARACTERS,
		EASTER_EGG,
		NUMBER_IS_NULL,
		ABORTED, NATIVE_DIALER, GSM_ONLY_DESTINATION_NO_SIM,
	}

	public interface CallDecisionListener
	{
		public void onNumberAccepted();

		public void onNumberDenied(CallDenialReason reason);

		public void onServerNegativeDecision(
				CallAuthorizationManager.Decision decision, String error);
	}

	public interface ServerDecisionListener
	{
		public void serverRespondedWithDecisionAndError(
				CallAuthorizationManager.Decision decision, String error);
	}

	protected Context mContext;
	protected CallDecisionListener mListener;

	public BaseCallDecisionMaker(Context context, CallDecisionListener listener)
	{
		this.mContext = context;
		this.mListener = listener;
	}


	/**
	 * Checks run in a fixed order and exactly one listener callback fires. Platform numbers are
	 * accepted before the three-character check, so a three-digit platform number is not denied.
	 * Debug commands are tried before the character check because they contain '#' and would
	 * otherwise be denied as invalid.
	 */
	public void init(String number)
	{
		if (number == null)
		{
			mListener.onNumberDenied(CallDenialReason.NUMBER_IS_NULL);
		}
		else if (isPlatformNumber(number))
		{
			mListener.onNumberAccepted();
		}
		else if (executeDebugCommands(number))
		{
			mListener.onNumberDenied(CallDenialReason.EASTER_EGG);
		}
		else if (containsInvalidChars(number))
		{
			mListener.onNumberDenied(CallDenialReason.NOT_ALLOWED_CHARACTERS);
		}
		else if (isEmergencyNumber(number))
		{
			mListener.onNumberDenied(CallDenialReason.GSM_ONLY_DESTINATION);
		}
		else
		{
			mListener.onNumberAccepted();
		}
	}

	/**
	 * Checks if the number is actually one of the platform numbers, and if support for the
	 * platform numbers is enabled in the settings.
	 *
	 * @param number the number to check
	 * @return whether the number is actually one of the platform numbers
	 */
	public boolean isPlatformNumber(String number)
	{
		List<String> platformNumbers =
				Arrays.asList(mContext.getResources().getStringArray(R.array.platform_numbers));

		return platformNumbers.contains(number)
				&& mContext.getResources().getBoolean(R.bool.config_dialer_platform_numbers_enabled);
	}

	/**
	 * Checks if this is actually an emergency number, something we can't make VoIP
	 * calls to.
	 *
	 * @param number the number that will be dialed
	 * @return whether the number is treated as an emergency number
	 */
	public boolean isEmergencyNumber(String number)
	{
		// Any number of exactly three characters counts as emergency, whatever its digits. For
		// example, "112" and "123" are both denied.
		if (number.length() == 3)
		{
			return true;
		}

		return false;
	}


	/**
	 * Checks whether the number contains any of the invalid characters (#, * or &).
	 *
	 * @param number the number that will be dialed
	 * @return whether the number contains invalid characters
	 */
	public boolean containsInvalidChars(String number)
	{
		if (number.contains("#") || number.contains("*") || number.contains("&"))
		{
			return true;
		}

		return false;
	}

	/**
	 * Executes a debug command, if debug commands are enabled.
	 */
	public boolean executeDebugCommands(String number)
	{
		DebugCommand debugCommand = new DebugCommand();

		// Debug commands run only when the resource flag is set. Otherwise the number falls
		// through to the normal checks.
		return (mContext.getResources().getBoolean(R.bool.config_dialer_debug_commands_enabled) ? debugCommand.execute(
				mContext, number) : false);
	}

	public static boolean isGSMAccessible(Context context) {
		return CherryUtils.isSimCardValid(context);
	}

	/**
	 * Checks run in order and the first failing one decides the state. An ongoing call wins over
	 * every other reason, and provisioning is checked before network and verification.
	 */
	public static VoipAccessibilityState isVoipAccessible(Context context)
	{
		// if already in a call, we can't do any calls on slow or fast network!
		if(CherryUtils.isCallServiceRunning()) {
			return VoipAccessibilityState.ONGOING_CALL;
		}

		if(!CherryUtils.isApplicationProvisioned(context)) {
			return VoipAccessibilityState.NOT_PROVISIONED;
		}

		if(!NetworkUtil.hasIpNetworkForCalls(context)) {
			return VoipAccessibilityState.NO_IP_NETWORK;
		}

		if(!CherryUtils.isNumberVerified(context)) {
			return VoipAccessibilityState.NOT_VERIFIED;
		}

		return VoipAccessibilityState.ACCESSIBLE;
	}

	public void checkNumberWithServer(Context context, String number,
			ServerDecisionListener listener)
	{
		// The server lookup runs on an AsyncTask. The listener is called back on the UI thread
		// from onPostExecute.
		new ServerDecisionTask(context, listener).execute(new String[] {number});
	}

	private class ServerDecisionTask extends
			AsyncTask<String, String, Pair<CallAuthorizationManager.Decision, String>>
	{
		private Context context;
		private ServerDecisionListener listener;

		public ServerDecisionTask(Context context, ServerDecisionListener listener)
		{
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected Pair<CallAuthorizationManager.Decision, String> doInBackground(String... params)
		{
			String connectedNumber = params[0];

			CallAuthorizationManager manager = new CallAuthorizationManager(context);

			// Runs off the UI thread. The number is the first and only task parameter.
			return manager.getAuthorizationResponseDecision(connectedNumber);
		}

		@Override
		protected void onPostExecute(Pair<CallAuthorizationManager.Decision, String> result)
		{
			listener.serverRespondedWithDecisionAndError(result.first, result.second);
			super.onPostExecute(result);
		}

	}

	/**
	 * Returns true as soon as one prefix matches. An empty list gives false, and an empty prefix
	 * matches every string.
	 */
	public boolean isPrefixed(String string, List<String> prefixes)
	{
		for (String prefix : prefixes)
		{
			if (string.startsWith(prefix))
			{
				return true;
			}
		}
		return false;
	}
}
