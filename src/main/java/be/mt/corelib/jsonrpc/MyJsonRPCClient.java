/*
 * Wraps one library JSONRPCClient bound to a single server URL, using JSON-RPC version 2. Its call
 * methods forward to that client unchanged, and setUrl replaces the client outright instead of
 * editing it.
 */
package be.mt.corelib.jsonrpc;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCException;
import org.alexd.jsonrpc.JSONRPCParams;
import org.json.JSONObject;

public class MyJsonRPCClient {

    // -------------------------------------------
    //  CONSTRUCTOR AND FIELDS
    // -------------------------------------------

    private JSONRPCClient client;
    private String versionName;

    /**
     * initClient takes versionName as an argument because the field is still unset here; later
     * setUrl calls read the field.
     */
    protected MyJsonRPCClient(String serverUrl, String versionName) {
        initClient(serverUrl, versionName);
        this.versionName = versionName;
    }

    // -------------------------------------------
    //  REQUESTS
    // -------------------------------------------

    protected String callString(String method, Object[] params) throws JSONRPCException {
        return client.callString(method, params);
    }

    protected JSONObject callJSONObject(String method, Object[] params) throws JSONRPCException {
        return client.callJSONObject(method, params);
    }

    protected boolean callBoolean(String method, Object[] params) throws JSONRPCException {
        return client.callBoolean(method, params);
    }

    protected int callInteger(String method, Object[] params) throws JSONRPCException {
        return client.callInt(method, params);
    }

    // -------------------------------------------
    //  GETTERS AND SETTERS
    // -------------------------------------------

    protected void setUrl(String url) {
        // Every call builds a new client with the same version and timeouts. Each server switch in
        // the failover loops therefore starts with fresh settings.
        initClient(url, versionName);
    }

    private void initClient(String url, String versionName) {
        client = JSONRPCClient.create(url, JSONRPCParams.Versions.VERSION_2, versionName);
        // The values are in milliseconds: 10 s to connect and 60 s to wait for socket data.
        client.setConnectionTimeout(10000);
        client.setDebug(false);
        client.setSoTimeout(60000);
    }

}
