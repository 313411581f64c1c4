/*
 * Implements CreditApi over a JSON-RPC client. Each method calls a whl. method with the username
 * and password and either returns a long directly or maps a JSON string with JacksonUtils. A
 * JSONRPCException is first checked for an IOException cause, then for the credentials error code.
 * Anything left is reported and rethrown unchecked.
 */
package be.mt.corelib.remote.jsonrpc;

import be.mt.corelib.model.Credit;
import be.mt.corelib.model.CreditLimit;
import be.mt.corelib.remote.api.CreditApi;
import be.mt.corelib.remote.exception.CredentialsException;
import be.mt.corelib.util.JacksonUtils;

import java.io.IOException;
import java.util.List;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCException;
import org.json.JSONException;

public class CreditRPC extends BaseRpcCaller implements CreditApi {

    public CreditRPC(JSONRPCClient client) {
        super(client);
    }

    @Override
    public long getCreditDuration(String username, String password) throws CredentialsException, IOException {
        try {
            return mClient.callLong("whl.getCreditDuration", username, password);
        } catch (JSONRPCException e) {
            // IO comes first so an IOException cause is rethrown before the code checks; the
            // credentials check matches only causeless exceptions, so neither check hides the
            // other.
            ExceptionChecker.checkIOException(e);
            ExceptionChecker.checkCredentialsException(e);
            RemoteHelper.handleUnexpectedException("whl.getCreditDuration", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public Credit getDetailedCredit(String username, String password) throws CredentialsException, IOException {
        try {
            String creditJson = mClient.callString("whl.getDetailedCredit", username, password);
            // The credit arrives as a JSON string mapped onto Credit; a null from the mapping is
            // reported to RemoteHelper as an invalid response.
            Credit credit = JacksonUtils.toObject(creditJson, Credit.class);

            if (credit == null) {
                RemoteHelper.handleInvalidResponse("whl.getDetailedCredit");
            }

            return credit;

        } catch (JSONRPCException e) {
            ExceptionChecker.checkIOException(e);
            ExceptionChecker.checkCredentialsException(e);
            RemoteHelper.handleUnexpectedException("whl.getDetailedCredit", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public List<CreditLimit> getAccountLimits(String username, String password) throws CredentialsException, IOException {
        try {

            // The limits also arrive as a JSON string, here mapped to a list of CreditLimit
            // entries.
            String jsonString = mClient.callString("whl.getAccountLimits", username, password);
            return JacksonUtils.toList(jsonString, CreditLimit.class);

        } catch (JSONRPCException e) {
            ExceptionChecker.checkIOException(e);
            ExceptionChecker.checkCredentialsException(e);
            RemoteHelper.handleUnexpectedException("whl.getAccountLimits", e);
            throw new RuntimeException(e);
        } catch (JSONException e) {
            RemoteHelper.handleUnexpectedException("whl.getAccountLimits", e);
            throw new RuntimeException(e);
        }

    }
}
