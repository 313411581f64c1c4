package be.mt.corelib.provisioning;

import be.mt.corelib.auth.AuthManager;

import java.io.IOException;

import org.alexd.jsonrpc.JSONRPCException;

public class ProvisioningUtils {
	
	/**
	 * Handles an unexpected JSONRPCException. When its cause is an IOException
	 * that cause is rethrown; otherwise the credentials are cleared and a
	 * ProvisioningException carrying the authorization intent is thrown.
	 * @param e the exception that has been thrown.
	 * @param authManager the authManager you use.
	 */
	public static void handleUnexpectedException(final JSONRPCException e, final AuthManager authManager) 
		throws ProvisioningException, IOException {
		
		// An I/O cause is rethrown so that I/O failures leave credentials intact. Any other cause
		// clears them and throws, carrying the authorization intent.
		if(e.getCause() instanceof IOException) throw (IOException)e.getCause();
		authManager.clearCredentials();
		throw new ProvisioningException(authManager.getIntent(), e);
	}
}
