/*
 * JSON-RPC implementation of CallAuthorizationApi that defines no calls; it only hands its client
 * to BaseRpcCaller.
 */
package be.mt.corelib.remote.jsonrpc;

import be.mt.corelib.remote.api.CallAuthorizationApi;

import org.alexd.jsonrpc.JSONRPCClient;

public class CallAuthorizationRPC extends BaseRpcCaller implements CallAuthorizationApi {

    public CallAuthorizationRPC(JSONRPCClient client) {
        super(client);
    }

}
