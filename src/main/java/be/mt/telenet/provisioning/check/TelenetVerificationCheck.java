/*
 * Carries out the Telenet side of identity verification: requesting an SMS code and checking the
 * code the user enters. Both calls are made with the username and password hash of the token held
 * by the auth manager. Each method gets the token, then the Telenet API from the provider, and
 * converts auth and remote exceptions into the verification and provisioning exceptions the base
 * check declares.
 */
package be.mt.telenet.provisioning.check;

import android.content.Context;

import be.mt.corelib.auth.AuthException;
import be.mt.corelib.auth.AuthManager;
import be.mt.corelib.auth.token.OspreyToken;
import be.mt.corelib.model.AppInfo;
import be.mt.corelib.provisioning.ProvisioningException;
import be.mt.corelib.provisioning.activity.SimpleVerificationCodeActivity;
import be.mt.corelib.provisioning.check.VerificationCheck;
import be.mt.corelib.remote.exception.IdentityAreadyVerifiedException;
import be.mt.corelib.remote.exception.MaxAttemptsException;
import be.mt.corelib.remote.exception.MaxDevicesException;
import be.mt.corelib.remote.exception.WrongCodeException;
import be.mt.telenet.remote.TelenetApiProvider;
import be.mt.telenet.remote.api.TelenetApi;

import java.io.IOException;

public class TelenetVerificationCheck extends VerificationCheck {

	private TelenetApiProvider mRemote;
	private AuthManager mAuthManager;

	public TelenetVerificationCheck(Context context, TelenetApiProvider remote, AppInfo appInfo, AuthManager authManager) {
		// The base check gets the verification activity class; the fields keep typed references
		// for the calls below.
		super(context, authManager, remote, appInfo, SimpleVerificationCodeActivity.class);
		mAuthManager = authManager;
		mRemote = remote;
	}

	@Override
	protected void doRequestCode() throws AlreadyVerifiedException, ProvisioningException, IOException {

		OspreyToken token;

		try {
			token = mAuthManager.getAuthToken(OspreyToken.class);

			TelenetApi telenetApi = mRemote.getTelenetApi();
			telenetApi.requestVerificationSms(token.getUsername(), token.getPasswordHash());
		} catch (AuthException e) {
			// An auth failure becomes a provisioning failure that keeps the auth error's intent to
			// move on to.
			throw new ProvisioningException(e.getIntent(), e);
		} catch (IdentityAreadyVerifiedException e) {
			throw new AlreadyVerifiedException();
		}

	}

	@Override
	protected void doVerifyCode(String code) throws VerificationException, ProvisioningException, IOException {

		OspreyToken token;

		try {

			token = mAuthManager.getAuthToken(OspreyToken.class);

			TelenetApi telenetApi = mRemote.getTelenetApi();
			telenetApi.verifyIdentityWithCode(token.getUsername(), token.getPasswordHash(), code);
		} catch (AuthException e) {
			throw new ProvisioningException(e.getIntent(), e);
		} catch (WrongCodeException e) {
			// The server reports how many tries are left: remaining 2 gives WRONG_CODE, remaining
			// 0 gives MAX_ATTEMPTS, the same as MaxAttemptsException below.
			if (e.getRemaining() == 0) {
				throw new VerificationException(getIntent(), VerificationException.Reason.MAX_ATTEMPTS);
			} else {
				throw new VerificationException(getIntent(), VerificationException.Reason.WRONG_CODE);
			}
		} catch (IdentityAreadyVerifiedException e) {
			//Ditch - already verified
		} catch (MaxAttemptsException e) {
			throw new VerificationException(getIntent(), VerificationException.Reason.MAX_ATTEMPTS);
		} catch (MaxDevicesException e) {
			throw new VerificationException(getIntent(), VerificationException.Reason.MAX_DEVICES);
		}

	}

}
