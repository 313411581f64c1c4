/*
 * Drives a phone-number change for the signed-in account in three stages: changeNumber(phone,
 * manager) registers the new TEL identity on the server and keeps it as the pending identity, the
 * inherited code-request flow sends an SMS to that number, and doVerifyCode confirms the code and
 * switches the calling identity. The pending identity in mIdentity is the only state the stages
 * share, and while it is set the check counts as unverified. Each server call sends the username
 * and password hash from the auth manager's OspreyToken. A finished change is reported by throwing
 * ChangeNumberException with success set to true rather than by returning.
 */
package be.mt.corelib.provisioning.check;

import android.content.Context;
import android.content.SharedPreferences;

import be.mt.cherry.devices.Device;
import be.mt.corelib.auth.AuthException;
import be.mt.corelib.auth.AuthManager;
import be.mt.corelib.auth.token.OspreyToken;
import be.mt.corelib.model.AppInfo;
import be.mt.corelib.model.Identity;
import be.mt.corelib.provisioning.ProvisioningException;
import be.mt.corelib.provisioning.ProvisioningManager;
import be.mt.corelib.provisioning.activity.ChangeNumberVerificationActivity;
import be.mt.corelib.remote.RemoteApiProvider;
import be.mt.corelib.remote.api.IdentityApi;
import be.mt.corelib.remote.api.VerificationApi;
import be.mt.corelib.remote.exception.CredentialsException;
import be.mt.corelib.remote.exception.IdentityAreadyVerifiedException;
import be.mt.corelib.remote.exception.IdentityExistsException;
import be.mt.corelib.remote.exception.IdentityNotFoundException;
import be.mt.corelib.remote.exception.IdentityVerificationExpiredException;
import be.mt.corelib.remote.exception.InvalidParametersException;
import be.mt.corelib.remote.exception.MaxAttemptsException;
import be.mt.corelib.remote.exception.WrongCodeException;
import be.mt.corelib.remote.exception.WrongFixedCliException;

import java.io.IOException;

public class ChangeNumberCheck extends VerificationCheck {
	/**
	 * Pending TEL identity awaiting verification; null means no change is in progress, which
	 * isVerified treats as verified.
	 */
	private Identity mIdentity;
	private final Context mContext;
	private final AuthManager mAuthManager;
	private final RemoteApiProvider mRemote;
	private final AppInfo mAppInfo;
	
	protected static final String PREFERENCES_NAME = "ChangeNumberCheck.PREFERENCES";
	
	public ChangeNumberCheck(Context context, AuthManager authManager, RemoteApiProvider api, AppInfo appInfo) {
		// Passes the change-number verification screen and the default limit of six SMS requests
		// to the base class.
		super(context, authManager, api, appInfo, ChangeNumberVerificationActivity.class, DEFAULT_MAX_SMS_REQUEST_COUNT);
		
		// Private copies of the collaborators, holding the same references the base-class fields
		// receive.
		mContext = context;
		mAuthManager = authManager;
		mRemote = api;
		mAppInfo = appInfo;
	}

	@Override
	public void reset() {
		// The base reset removes the stored verified flag and request count; the pending identity
		// is then dropped as well.
		super.reset();
		mIdentity = null;
	}
	
	@Override
	protected boolean isVerified(SharedPreferences prefs) {
		// Ignores the preferences: verified means no pending identity. After changeNumber stores
		// an identity, the base check() sees false and requests a code if none has been requested
		// since the last reset.
		return mIdentity == null;
	}

	@Override
	protected void setVerified(boolean verified, SharedPreferences prefs) {
		// Both arguments are ignored; any call drops the pending identity, which makes isVerified
		// return true.
		mIdentity = null;
	}
	
	public void changeNumber(String phoneNumber, ProvisioningManager provisioningManager) throws ChangeNumberException, VerificationException, ProvisioningException, IOException {
		try {
			
			OspreyToken osToken = mAuthManager.getAuthToken(OspreyToken.class);
			IdentityApi api = mRemote.getIdentityApi();
			
			// The server registration comes before any local state change, so a rejection here
			// leaves mIdentity as it was.
			api.addIdentity(osToken.getUsername(), osToken.getPasswordHash(), "TEL", phoneNumber, true, mAppInfo.flavour, "SMS");
			
			mIdentity = new Identity("TEL", phoneNumber);
			// Provisioning reruns with the pending identity set, so this check now reports itself
			// unverified.
			provisioningManager.provision();
			
		} catch (CredentialsException e) {
			// Invalid tokens
			mAuthManager.invalidateAuthToken(OspreyToken.class);
			// Reported as an unsuccessful change, with success left false.
			throw new ChangeNumberException();
		} catch (IdentityAreadyVerifiedException e) {
			// Identity already verified
			mIdentity = new Identity("TEL", phoneNumber);
			// No SMS step is needed: changeNumber switches the calling identity right away and
			// reports the outcome by throwing.
			changeNumber();
		} catch (WrongFixedCliException e) {
			e.printStackTrace();
			throw new ChangeNumberException();
		} catch (IdentityExistsException e) {
			// Number already in use
			e.printStackTrace();
			throw new ChangeNumberException();
		} catch (AuthException e) {
			// The auth layer's intent travels with the exception, along with the cause.
			throw new ProvisioningException(e.getIntent(), e);
		}
	}
	
	@Override
	protected void doRequestCode() throws AlreadyVerifiedException, ChangeNumberException, ProvisioningException, IOException {
		// A code can only be requested for a pending identity; without one the request fails as an
		// unsuccessful change.
		if (mIdentity == null) {
			throw new ChangeNumberException();
		}
		
		try {
			OspreyToken osToken = mAuthManager.getAuthToken(OspreyToken.class);
			// The flag sent is the negation of hasTelephony, so a device without a telephony stack
			// sends true.
			boolean hasTelephony = Device.hasTelephonyStack(mContext);
			String appVersion = mAppInfo.versionName;
			VerificationApi api = mRemote.getVerificationApi();
			
			api.requestVerificationSmsForIdentity(osToken.getUsername(), osToken.getPasswordHash(), mIdentity.type, mIdentity.value, !hasTelephony, appVersion);
			
		} catch (AuthException e) {
			throw new ProvisioningException(e.getIntent());
		} catch (CredentialsException e) {
			// Invalid tokens
			mAuthManager.invalidateAuthToken(OspreyToken.class);
			// Only the token is invalidated here, where the base doRequestCode clears all
			// credentials; the caller is sent to the auth manager's intent.
			throw new ProvisioningException(mAuthManager.getIntent());
		} catch (IdentityAreadyVerifiedException e) {
			// The identity has been verified in the meantime
			changeNumber();
			throw new AlreadyVerifiedException();
		} catch (IdentityNotFoundException e) {
			// These three server errors all surface as an unsuccessful change.
			throw new ChangeNumberException();
		} catch (IdentityExistsException e) {
			throw new ChangeNumberException();
		} catch (WrongFixedCliException e) {
			throw new ChangeNumberException();
		}
	}
	
	@Override
	protected void doVerifyCode(String code) throws ChangeNumberException, VerificationException, ProvisioningException, IOException {
		if (mIdentity == null) {
			throw new ChangeNumberException();
		}
		
		try {
			OspreyToken osToken = mAuthManager.getAuthToken(OspreyToken.class);
			VerificationApi api = mRemote.getVerificationApi();
			
			// changeNumber runs only once the code is accepted, and it ends by throwing, so on
			// success the base verifyCode never reaches its setVerified and provision steps for
			// this check.
			api.verifyIdentityWithCode(osToken.getUsername(), osToken.getPasswordHash(), code, mIdentity.type, mIdentity.value);
			changeNumber();
		}
		catch (AuthException e) {
			throw new ProvisioningException(e.getIntent());
		} catch (CredentialsException e) {
			// Invalid tokens
			mAuthManager.invalidateAuthToken(OspreyToken.class);
			throw new ProvisioningException(mAuthManager.getIntent());
		} catch (WrongCodeException e) {
			// Wrong code
			throw new VerificationException(getIntent(), VerificationException.Reason.WRONG_CODE);
		} catch (IdentityNotFoundException e) {
			// handleUnexpectedException always throws, so this and the other routed errors end as
			// an unsuccessful ChangeNumberException.
			handleUnexpectedException(e);
		} catch (IdentityAreadyVerifiedException e) {
			// The server already treats the identity as verified, so the switch goes ahead as if
			// the code had matched.
			changeNumber();
		} catch (IdentityVerificationExpiredException e) {
			handleUnexpectedException(e);
		} catch (MaxAttemptsException e) {
			// Carries the verify-screen intent from getIntent together with the MAX_ATTEMPTS
			// reason.
			throw new VerificationException(getIntent(), VerificationException.Reason.MAX_ATTEMPTS);
		} catch (WrongFixedCliException e) {
			handleUnexpectedException(e);
		}
	}

	// Always ends with an exception; a successful change is reported as ChangeNumberException(true)
	private void changeNumber() throws ChangeNumberException, ProvisioningException, IOException {
		try {
			OspreyToken osToken = mAuthManager.getAuthToken(OspreyToken.class);
			IdentityApi api = mRemote.getIdentityApi();
			api.changeMyCallingIdentity(osToken.getUsername(), osToken.getPasswordHash(), mIdentity);
			// Cleared before success is reported, so isVerified now returns true and further code
			// requests or verifications fail the null check.
			mIdentity = null;
			throw new ChangeNumberException(true);
		}
		catch (CredentialsException e) {
			// Invalid tokens
			mAuthManager.invalidateAuthToken(OspreyToken.class);
			// Routes to the auth manager's intent, as used elsewhere.
			throw new ProvisioningException(mAuthManager.getIntent(), e);
		} catch (InvalidParametersException e) {
			// Bad user data sent to the server
			throw new ChangeNumberException();
		} catch (AuthException e) {
			throw new ProvisioningException(e.getIntent(), e);
		}
	}

	private void handleUnexpectedException(Throwable e) throws ProvisioningException, IOException {
		// The cause is discarded; the caller only sees success false.
		throw new ChangeNumberException();
	}

	/**
	 * Inner class, so each instance belongs to an enclosing check; success separates the completed
	 * change (true, thrown only by changeNumber) from every failure (false).
	 */
	public class ChangeNumberException extends ProvisioningException {
		private static final long serialVersionUID = 1L;
		public final boolean success;

		
		public ChangeNumberException() {
			super(null);
			success = false;
		}
		
		public ChangeNumberException(boolean success) {
			super(null);
			this.success = success;
		}
	}
}
