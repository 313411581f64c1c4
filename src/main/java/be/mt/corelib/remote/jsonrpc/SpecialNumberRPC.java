/*
 * Fetches the list of special numbers for a device fingerprint from the JSON-RPC service and
 * converts the string reply into SpecialNumber objects. No credentials are sent, so only the
 * IOException checker runs before the generic handler.
 */
package be.mt.corelib.remote.jsonrpc;

import be.mt.corelib.model.SpecialNumber;
import be.mt.corelib.remote.api.SpecialNumberApi;
import be.mt.corelib.util.JacksonUtils;

import java.io.IOException;
import java.util.List;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCException;
import org.json.JSONException;

public class SpecialNumberRPC extends BaseRpcCaller implements SpecialNumberApi {

    public SpecialNumberRPC(JSONRPCClient mClient) {
        super(mClient);
    }

    @Override
    public List<SpecialNumber> getSpecialNumbers(String fingerprint) throws IOException {
        try {
            String result = mClient.callString("whl.getSpecialNumbers", fingerprint);
            // The reply is a JSON string that is parsed here into a list. A JSONException from the
            // call or from the parsing lands in the second catch branch.
            return JacksonUtils.toList(result, SpecialNumber.class);
        } catch (JSONRPCException e) {
            ExceptionChecker.checkIOException(e);
            RemoteHelper.handleUnexpectedException("whl.getSpecialNumbers", e);
            throw new RuntimeException(e);
        } catch (JSONException e) {
            RemoteHelper.handleUnexpectedException("whl.getSpecialNumbers", e);
            throw new RuntimeException(e);
        }
    }

}
