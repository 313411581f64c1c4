/*
 * Contract for credential handling: building tokens by class, invalidating them, checking sign-in
 * state, clearing or updating stored credentials, and supplying the login intent carried by
 * AuthException.
 */
package be.mt.corelib.auth;

import android.content.Intent;
import android.os.Bundle;

import be.mt.corelib.auth.token.AuthToken;

import java.io.IOException;

public abstract class AuthManager {

	public abstract <T extends AuthToken> T getAuthToken(Class<T> tokenClass) throws AuthException, IOException;

	public abstract void invalidateAuthToken(Class<? extends AuthToken> tokenClass);

	public abstract void check() throws AuthException;

	public abstract void clearCredentials();

	public abstract void updateCredentials(Bundle credentials);

	public abstract Intent getIntent();

}
