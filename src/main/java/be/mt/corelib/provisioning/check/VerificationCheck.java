/*
 * Base for SMS code verification steps: check() asks for a code the first time it finds the step
 * unverified, then throws a VerificationException whose intent opens the verify screen.
 * requestCode counts each successful SMS request against a limit, and verifyCode marks the step
 * verified and reruns provisioning. The verified flag and the request count live in private
 * SharedPreferences, which reset clears. Subclasses supply doVerifyCode and may override
 * doRequestCode and the isVerified/setVerified pair to keep their verified state elsewhere.
 */
package be.mt.corelib.provisioning.check;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import be.mt.corelib.auth.AuthException;
import be.mt.corelib.auth.AuthManager;
import be.mt.corelib.auth.token.OspreyToken;
import be.mt.corelib.jsonrpc.JsonRPCErrorResolver;
import be.mt.corelib.model.AppInfo;
import be.mt.corelib.provisioning.ProvisioningException;
import be.mt.corelib.provisioning.ProvisioningManager;
import be.mt.corelib.remote.RemoteApiProvider;
import be.mt.corelib.remote.api.VerificationApi;
import be.mt.corelib.remote.exception.CredentialsException;
import be.mt.corelib.remote.exception.IdentityAreadyVerifiedException;

import java.io.IOException;

import org.alexd.jsonrpc.JSONRPCException;

public abstract class VerificationCheck extends ProvisioningCheck {
	/**
	 * Pairs a Reason with the verify-screen intent; the message is the same fixed text for every
	 * reason.
	 */
	public static class VerificationException extends ProvisioningException {
		public static enum Reason {
			WRONG_CODE, MAX_ATTEMPTS, MAX_DEVICES
		}

		private static final long serialVersionUID = 1L;
		private Reason mCause;

		public VerificationException(Intent intent, Reason result) {
			super(intent, "Invalid verification code");

			mCause = result;
		}

		public Reason getReason() {
			return mCause;
		}
	}

	/**
	 * A checked exception that is not a ProvisioningException, so callers of requestCode must
	 * handle it separately; as an inner class it is created from a check instance.
	 */
	public class AlreadyVerifiedException extends Exception {
		private static final long serialVersionUID = 1L;
	}

	public class MaxCodeRequestsException extends ProvisioningException {
		private static final long serialVersionUID = -1647068024270538374L;
		private final int mMaxRequests;

		public MaxCodeRequestsException(Intent intent, int maxRequests) {
			super(intent);

			mMaxRequests = maxRequests;
		}

		/**
		 * Returns the configured limit, not the number of requests made so far.
		 */
		public int getRequestsCount() {
			return mMaxRequests;
		}
	}

	protected static final String PREFERENCES_NAME = "VerificationCheck.PREFERENCES";
	private static final String PREFERENCE_VERIFIED = "VerificationCheck.PREFERENCE_VERIFIED";
	private static final String PREFERENCE_CODE_REQUEST_COUNT = "VerificationCheck.PREFERENCE_CODE_REQUEST_COUNT";

	/**
	 * With this limit requestCode sends at counts 0 through 5, six codes in all, before refusing.
	 */
	protected static final int DEFAULT_MAX_SMS_REQUEST_COUNT = 6;

	protected final Context mContext;
	protected final AuthManager mAuthManager;
	protected final Class<? extends Activity> mVerifyActivityClass;
	protected final int mMaxSmsRequestCount;
	protected final RemoteApiProvider mRemote;
	protected final AppInfo mAppInfo;
	

	public VerificationCheck(Context context, AuthManager authManager, RemoteApiProvider api, AppInfo appInfo, Class<? extends Activity> cls) {
		this(context, authManager, api, appInfo, cls, DEFAULT_MAX_SMS_REQUEST_COUNT);
	}
	
	public VerificationCheck(Context context, AuthManager authManager, RemoteApiProvider api, AppInfo appInfo, Class<? extends Activity> cls, int maxRequests) {
		mContext = context;
		mAuthManager = authManager;
		mVerifyActivityClass = cls;
		mMaxSmsRequestCount = maxRequests;
		mRemote = api;
		mAppInfo = appInfo;
	}

	@Override
	public void check() throws ProvisioningException, IOException {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Subclasses may override isVerified, so the answer need not come from prefs.
		boolean verified = isVerified(prefs);

		if (!verified) {
			int requestCount = getCodeRequestCount(prefs);
			// Only the first check after a reset sends an SMS. Example: count 0 sends, stores 1
			// and throws; the next check reads 1 and only throws.
			if (requestCount == 0) {
				// No code has been requested yet
				try {
					requestCode();
				} catch (AlreadyVerifiedException e) {
					// The server already treats the number as verified, so the step passes without
					// the verify screen.
					setVerified(true, prefs);
					return;
				}
			}
			
			// Thrown even right after a fresh code was sent, so while unverified every check hands
			// the caller the verify-screen intent.
			throw new VerificationCheck.VerificationException(getIntent(), VerificationCheck.VerificationException.Reason.WRONG_CODE);
		}
	}

	@Override
	public void reset() {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();

		// With both keys gone, the next check reads unverified and a count of 0, so it sends a new
		// code.
		edit.remove(PREFERENCE_VERIFIED);
		edit.remove(PREFERENCE_CODE_REQUEST_COUNT);

		edit.commit();
	}
	
	/**
	 * Intent for the verify screen, used by VerificationException and MaxCodeRequestsException
	 * alike.
	 */
	protected Intent getIntent() throws ProvisioningException, IOException {
		return new Intent(mContext, mVerifyActivityClass);
	}

	protected boolean isVerified(SharedPreferences sp) {
		return sp.getBoolean(PREFERENCE_VERIFIED, false);
	}

	protected void setVerified(boolean verified, SharedPreferences sp) {
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(PREFERENCE_VERIFIED, verified);

		edit.commit();
	}

	private int getCodeRequestCount(SharedPreferences sp) {
		return sp.getInt(PREFERENCE_CODE_REQUEST_COUNT, 0);
	}

	private void setCodeRequestCount(int count, SharedPreferences sp) {
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(PREFERENCE_CODE_REQUEST_COUNT, count);

		edit.commit();
	}
	
	protected boolean isAlreadyVerifiedException(JSONRPCException e, Context c) {
		JsonRPCErrorResolver er = new JsonRPCErrorResolver(c);
		// The JSON-RPC message is mapped through JsonRPCErrorResolver and the resulting key is
		// compared with the already-verified error.
		return er.parseErrorMessage(e.getMessage()).equals("ERROR_IDENTITY_ALREADY_VERIFIED");
	}
	
	protected abstract void doVerifyCode(String code) throws VerificationException, ProvisioningException, IOException;
	
	public Intent verifyCode(ProvisioningManager pm, String code) throws VerificationException, ProvisioningException, IOException {
		// Order matters: verified is stored only if doVerifyCode returns normally, and
		// pm.provision() runs after that. Any exception from doVerifyCode propagates with nothing
		// stored.
		doVerifyCode(code);
		
		SharedPreferences sp = mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		setVerified(true, sp);
		
		return pm.provision();
	}
	
	public boolean isNumberVerified() throws ProvisioningException, IOException {
		try {
			OspreyToken osToken = mAuthManager.getAuthToken(OspreyToken.class);
			VerificationApi api = mRemote.getVerificationApi();
			return api.isNumberVerified(osToken.getUsername(), osToken.getPasswordHash());
			
		} catch (CredentialsException e) {
			// Stale credentials invalidate the token and surface as an IOException with no
			// message.
			mAuthManager.invalidateAuthToken(OspreyToken.class);
			throw new IOException();
		} catch (AuthException e) {
			throw new ProvisioningException(e.getIntent(), e);
		}
	}

	protected void doRequestCode() throws AlreadyVerifiedException, ProvisioningException, IOException {
		try {
			OspreyToken osToken = mAuthManager.getAuthToken(OspreyToken.class);
			VerificationApi api = mRemote.getVerificationApi();
			api.requestVerificationSms(osToken.getUsername(), osToken.getPasswordHash(), false, mAppInfo.flavour);
			
		} catch (AuthException e) {
			throw new ProvisioningException(e.getIntent(), e);
		} catch (CredentialsException e) {
			// Clears all stored credentials, not just the token, and points the caller to the auth
			// manager's intent.
			mAuthManager.clearCredentials();
			throw new ProvisioningException(mAuthManager.getIntent(), e);
		} catch (IdentityAreadyVerifiedException e) {
			// Converted so that requestCode can store the verified state.
			throw new AlreadyVerifiedException();
		}
	}

	public void requestCode() throws MaxCodeRequestsException, AlreadyVerifiedException, ProvisioningException, IOException {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		int requestCount = getCodeRequestCount(prefs);
		// Example with the default limit 6: counts 0 to 5 send a code, and at 6
		// MaxCodeRequestsException carries the limit 6.
		if (requestCount < mMaxSmsRequestCount) {
			try {
				doRequestCode();
			} catch (AlreadyVerifiedException e) {
				// Stored before rethrowing, so later check() calls pass.
				setVerified(true, prefs);
				throw e;
			}

			// Counted only after doRequestCode returns, so any failure leaves the count unchanged.
			setCodeRequestCount(requestCount + 1, prefs);
		} else {
			throw new MaxCodeRequestsException(getIntent(), mMaxSmsRequestCount);
		}
	}
}
