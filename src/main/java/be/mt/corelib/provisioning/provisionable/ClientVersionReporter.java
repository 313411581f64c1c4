/*
 * Implements one provisioning step that reports the app's platform, version, device, OS version
 * and locale to the server, signing the call with the username and password hash of the current
 * OspreyToken. Auth failures are turned into a ProvisioningException that carries an Intent for
 * the caller to act on. The later provisioning callbacks do nothing.
 */
package be.mt.corelib.provisioning.provisionable;

import android.content.Intent;

import be.mt.corelib.auth.AuthException;
import be.mt.corelib.auth.AuthManager;
import be.mt.corelib.auth.token.OspreyToken;
import be.mt.corelib.model.AppInfo;
import be.mt.corelib.provisioning.Provisionable;
import be.mt.corelib.provisioning.ProvisioningException;
import be.mt.corelib.provisioning.ProvisioningManager;
import be.mt.corelib.remote.RemoteApiProvider;
import be.mt.corelib.remote.exception.CredentialsException;

import java.io.IOException;

/**
 * Send latest version info to the server; is identified using osprey authentication
 */
public class ClientVersionReporter implements Provisionable {

	private final AuthManager mAuthManager;

	private final RemoteApiProvider mRemote;

	private final AppInfo mAppInfo;

	/**
	 * All three collaborators are kept as given and only read inside onProvisioning.
	 */
	public ClientVersionReporter(AuthManager authManager, RemoteApiProvider remote, AppInfo appInfo) {
		mAuthManager = authManager;
		mRemote = remote;
		mAppInfo = appInfo;
	}

	@Override
	public void onProvisioning(ProvisioningManager manager) throws ProvisioningException, IOException {
		try {
			// Throws AuthException when no token can be given; the catch below forwards that
			// exception's own Intent.
			OspreyToken token = mAuthManager.getAuthToken(OspreyToken.class);
			mRemote.getGlobalApi().reportClientVersionEx(
				token.getUsername(), token.getPasswordHash(),
				mAppInfo.platform, mAppInfo.versionName, mAppInfo.manufacturer, mAppInfo.model, mAppInfo.osVersion, mAppInfo.locale);
		} catch (AuthException e) {
			// An IOException from the remote call is not caught here and reaches the caller as is.
			throw new ProvisioningException(e.getIntent(), e);
		} catch (CredentialsException e) {
			// Rejected credentials reset the provisioning manager first, and the Intent returned
			// by the reset goes into the exception.
			Intent intent = manager.reset();
			throw new ProvisioningException(intent, e);
		}
	}

	@Override
	public void onProvisioned(ProvisioningManager manager) throws ProvisioningException, IOException {
		// Nothing to do
	}

	@Override
	public void onReset(ProvisioningManager manager) {
		// Nothing to do
	}
}
