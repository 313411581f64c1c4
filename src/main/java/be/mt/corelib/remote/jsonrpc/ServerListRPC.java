/*
 * Fetches server host lists over JSON-RPC: both public methods pass their method name to
 * getServers, which sends username, password hash, client version and debug flag and turns the
 * returned string into a list with JacksonUtils.toStringList. RPC errors are offered to
 * ExceptionChecker as IOException, then as CredentialsException, before RemoteHelper reports them
 * and a RuntimeException ends the call.
 */
package be.mt.corelib.remote.jsonrpc;

import be.mt.corelib.remote.api.ServerListApi;
import be.mt.corelib.remote.exception.CredentialsException;
import be.mt.corelib.util.JacksonUtils;

import java.io.IOException;
import java.util.List;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCException;
import org.json.JSONException;

/**
 * The server answers with a JSON array of host strings.
 */
public class ServerListRPC extends BaseRpcCaller implements ServerListApi {

    public ServerListRPC(JSONRPCClient client) {
        super(client);
    }

    @Override
    public List<String> getSpearServers(String username, String passHash, String clientVersion, boolean debug) throws CredentialsException, IOException {
        return getServers("whl.getSpearServers", username, passHash, clientVersion, debug);
    }

    @Override
    public List<String> getKeyholeServers(String username, String passHash, String clientVersion, boolean debug) throws CredentialsException, IOException {
        return getServers("whl.getKeyholeServers", username, passHash, clientVersion, debug);
    }

    private List<String> getServers(String method, String username, String passHash, String clientVersion, boolean debug) throws CredentialsException, IOException {
        try {
            String servers = mClient.callString(method, username, passHash, clientVersion, debug);
            return JacksonUtils.toStringList(servers);
        } catch (JSONRPCException e) {
            ExceptionChecker.checkIOException(e);
            ExceptionChecker.checkCredentialsException(e);
            RemoteHelper.handleUnexpectedException(method, e);
            throw new RuntimeException(e);
        } catch (JSONException e) {
            RemoteHelper.handleUnexpectedException(method, e);
            throw new RuntimeException(e);
        }
    }
}
