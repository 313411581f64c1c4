package be.mt.corelib.auth;

import java.io.IOException;

import org.alexd.jsonrpc.JSONRPCException;

public class AuthUtils {

	/**
	 * Handles a JSONRPCException by attempting to recover. It detects communication exceptions and throws
	 * them as they are, but for any other exception it clears the credentials and throws an AuthException with
	 * the specified intent and having the cause set to the JSONRPCException.
	 * 
	 * Usage:
	 * try {
	 *    (...)
	 * } catch (JSONRPCException e) {
	 *    AuthUtils.handleUnexpectedException(e, this);
	 * } 
	 */
	public static void handleUnexpectedException(JSONRPCException e, AuthManager manager) throws AuthException, IOException {
		if (e.getCause() instanceof IOException) {
			throw (IOException) e.getCause();
		}

		manager.clearCredentials();
		throw new AuthException(manager.getIntent(), e);
	}

}
