/*
 * Asks the JSON-RPC service for a subscriber's account state and turns the reply object into a
 * Status. The "state" field selects one of three factory methods. Pending and inactive states also
 * carry a reason and a code, read from the same object. Client failures go through the IOException
 * and credentials checkers, while JSON failures go straight to the generic handler.
 */
package be.mt.corelib.remote.jsonrpc;

import be.mt.corelib.model.Status;
import be.mt.corelib.remote.api.StatusApi;
import be.mt.corelib.remote.exception.CredentialsException;

import java.io.IOException;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCException;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusRPC extends BaseRpcCaller implements StatusApi {

    public StatusRPC(JSONRPCClient mClient) {
        super(mClient);
    }

    @Override
    public Status getStatus(String username, String passHash, String flavor, String country) throws CredentialsException, IOException {
        try {
            JSONObject result = mClient.callJSONObject("whl.getStatus", username, passHash, country);
            String state = result.getString("state");
            if (state.equals(Status.State.ACTIVE)) {
                return Status.getActiveStatus();
            } else if (state.equals(Status.State.PENDING)) {
                // getString throws JSONException when "reason" or "code" is missing. A pending or
                // inactive reply that lacks either field therefore ends in the JSONException
                // branch instead of returning a partial Status.
                String reason = result.getString("reason");
                String code = result.getString("code");
                return Status.getPendingStatus(reason, code);
            } else if (state.equals(Status.State.INACTIVE)) {
                String reason = result.getString("reason");
                String code = result.getString("code");
                return Status.getInactiveStatus(reason, code);
            } else {
                RemoteHelper.handleInvalidResponse("whl.checkCallability");
                throw new RuntimeException("whl.checkCallability");
            }
        } catch (JSONRPCException e) {
            ExceptionChecker.checkIOException(e);
            ExceptionChecker.checkCredentialsException(e);
            RemoteHelper.handleUnexpectedException(e);
            throw new RuntimeException(e);
        } catch (JSONException e) {
            RemoteHelper.handleUnexpectedException(e);
            throw new RuntimeException(e);
        }
    }
}
