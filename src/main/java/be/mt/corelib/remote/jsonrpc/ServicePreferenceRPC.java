/*
 * Reads and writes a subscriber's preferences over JSON-RPC. One call sends the privacy flag and
 * checks a boolean acknowledgement. The other fetches a JSON string and maps it into a
 * SubscriberPreference through JacksonUtils. Both authenticate with username and password hash,
 * and both route client failures through the IOException and credentials checkers before the
 * generic handler.
 */
package be.mt.corelib.remote.jsonrpc;

import be.mt.corelib.model.SubscriberPreference;
import be.mt.corelib.remote.api.ServicePreferenceApi;
import be.mt.corelib.remote.exception.CredentialsException;
import be.mt.corelib.util.JacksonUtils;

import java.io.IOException;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCException;

public class ServicePreferenceRPC extends BaseRpcCaller implements ServicePreferenceApi {

	public ServicePreferenceRPC(JSONRPCClient mClient) {
		super(mClient);
	}

	@Override
	public void updateEnduserPreferences(String username, String passHash, boolean privacyBit) throws CredentialsException, IOException {
		try {
			boolean result = mClient.callBoolean("tgp.updateEnduserPreferences", username, passHash, privacyBit);
			if (!result) RemoteHelper.handleUnexpectedException("tgp.updateEnduserPreferences", new IOException("Invalid response"));
		} catch (JSONRPCException e) {
			ExceptionChecker.checkIOException(e);
			ExceptionChecker.checkCredentialsException(e);
			RemoteHelper.handleUnexpectedException("tgp.updateEnduserPreferences", e);
		}
	}

	@Override
	public SubscriberPreference getEnduserPreferences(String username, String passHash) throws CredentialsException, IOException {
		try {
			String response = mClient.callString("tgp.getEnduserPreferences", username, passHash);
            // The reply arrives as a plain string and is converted here. A null from the
            // conversion is reported to the invalid-response handler under the remote method name.
            SubscriberPreference result = JacksonUtils.toObject(response, SubscriberPreference.class);
            if (result == null) RemoteHelper.handleInvalidResponse("tgp.getEnduserPreferences");
            return result;
		} catch (JSONRPCException e) {
			ExceptionChecker.checkIOException(e);
			ExceptionChecker.checkCredentialsException(e);
			RemoteHelper.handleUnexpectedException("tgp.getEnduserPreferences", e);
			throw new RuntimeException(e);
		}
	}

}
