package be.mt.corelib.remote.jsonrpc;

import org.alexd.jsonrpc.JSONRPCClient;

/**
 * Base of the JSON-RPC API implementations: holds the client every call goes through.
 */
public abstract class BaseRpcCaller {

    protected final JSONRPCClient mClient;

    public BaseRpcCaller(JSONRPCClient client) {
        mClient = client;
    }
}
