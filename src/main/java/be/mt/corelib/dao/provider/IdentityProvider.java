/*
 * Fetches the ServiceIdentity for the current OspreyToken's username and password hash and keeps
 * it only in memory, so getData returns null until a refresh succeeds.
 */
package be.mt.corelib.dao.provider;

import be.mt.corelib.auth.AuthException;
import be.mt.corelib.auth.AuthManager;
import be.mt.corelib.auth.token.OspreyToken;
import be.mt.corelib.dao.BaseDataProvider;
import be.mt.corelib.model.ServiceIdentity;
import be.mt.corelib.remote.RemoteApiProvider;
import be.mt.corelib.remote.exception.CredentialsException;

import java.io.IOException;

public class IdentityProvider extends BaseDataProvider<ServiceIdentity> {

	private final AuthManager mAuthManager;
	private final RemoteApiProvider mRemote;

	private ServiceIdentity mIdentities;

	public IdentityProvider(AuthManager authManager, RemoteApiProvider remote) {
		super(ServiceIdentity.class);
		mAuthManager = authManager;
		mRemote = remote;
	}

	@Override
	public ServiceIdentity getData() {
		return mIdentities;
	}

	@Override
	public void refresh() throws IOException {
		try {
			OspreyToken token = mAuthManager.getAuthToken(OspreyToken.class);
			mIdentities = mRemote.getIdentityApi().myIdentities(token.getUsername(), token.getPasswordHash());
		} catch (AuthException e) {
			// An auth failure surfaces as a plain IOException without the original cause.
			throw new IOException();
		} catch (CredentialsException e) {
			// Rejected credentials invalidate the stored OspreyToken before failing with
			// IOException.
			mAuthManager.invalidateAuthToken(OspreyToken.class);
			throw new IOException();
		}
	}

}
