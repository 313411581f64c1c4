package be.mt.corelib.jsonrpc;

import android.content.Context;

import be.mt.cherry.servers.Urls;
import be.mt.corelib.model.UsernamePasswordCombo;
import be.mt.corelib.util.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;

import org.alexd.jsonrpc.JSONRPCException;
import org.json.JSONObject;

/**
 * Post handler for communicating with a specific json-rpc.
 *
 * To be implemented making use of super methods, handling and translating any
 * exceptions.
 *
 */
public class CherryJsonRPCClient extends MyJsonRPCClient {

    // -------------------------------------------
    //  CONSTRUCTOR AND FIELDS
    // -------------------------------------------

    protected String versionName;
    /**
     * Current username, used during requests.
     */
    protected String username;
    /**
     * Current password hash, used during requests.
     */
    protected String passHash;

    /**
     * Ordered failover list. The first entry is the default url, and the wrapped calls try the
     * entries in this order.
     */
    protected ArrayList<String> servers;

    public CherryJsonRPCClient(ArrayList<String> servers, String versionName) {
        // The super call must come first, so the default url is chosen inline. A null or empty
        // list gives an empty url.
        super(servers != null && servers.size() > 0 ? servers.get(0) : "", versionName);
        this.servers = servers;
        this.versionName = versionName;
    }

    /**
     * Set credentials to use on subsequent requests; username and passwordhash
     * will be appended to the calls.
     */
    protected void updateCredentials(String username, String passwordHash) {
        // Only stored here. getUserAndPwdParams reads them for each request.
        this.username = username;
        this.passHash = passwordHash;
    }

    /**
     * Request updated servers from Urls, and update the server url of this
     * client.
     *
     * @param context
     */
    public void updateServers(Context context) {
        Urls urls = Urls.get(context);
        // Replaces the whole list, so the default url below and the failover order of the wrapped
        // calls both follow the new list.
        servers = urls.getUrlRpcServers();
        final String serverUrl
                = servers != null && servers.size() > 0 ? servers.get(0) : "";

        setUrl(serverUrl);
    }

    // -------------------------------------------
    //  REQUESTS
    // -------------------------------------------

    /**
     * Call a string using the failover logic.
     *
     * @param method
     * @param params
     * @return
     * @throws JSONRPCException
     */
    protected String callStringWrapped(String method, Object[] params) throws JSONRPCException {
        // Tries servers in list order and rebuilds the client for each one. A failure moves on
        // only if another server remains and the error text has no '{'. Text with '{' is an API
        // error from a server that answered, so it is rethrown at once, as is any error from the
        // last server. The client stays pointed at the last server tried.
        for (Iterator<String> i = servers.iterator(); i.hasNext();) {
            String server = i.next();
            setUrl(server);

            try {
                return this.callString(method, params);
            } catch (JSONRPCException e2) {
                if (i.hasNext() && !JsonRPCErrorResolver.containsAPIResponeMessage(e2.getMessage())) {
                    DebugLog.d("failed, trying different server ");
                } else {
                    // Rethrow on the last server or on an API error.
                    throw e2;
                }
            }
        }

        // Reached only when the server list is empty.
        throw new JSONRPCException("No servers responded");
    }

    /**
     * Call a JSONObject using the failover logic.
     *
     * @param method
     * @param params
     * @return
     * @throws JSONRPCException
     */
    protected JSONObject callJSONObjectWrapped(String method, Object[] params) throws JSONRPCException {
        // Same failover rules as callStringWrapped.
        for (Iterator<String> i = servers.iterator(); i.hasNext();) {
            String server = i.next();

            setUrl(server);

            try {
                return this.callJSONObject(method, params);
            } catch (JSONRPCException e2) {
                if (i.hasNext() && !JsonRPCErrorResolver.containsAPIResponeMessage(e2.getMessage())) {
                    DebugLog.d("failed, trying different server ");
                } else {
                    // Rethrow on the last server or on an API error.
                    throw e2;
                }
            }
        }

        throw new JSONRPCException("No servers responded");
    }

    /**
     * Call a boolean using the failover logic.
     *
     * @param method
     * @param params
     * @return
     * @throws JSONRPCException
     */
    protected boolean callBooleanWrapped(String method, Object[] params) throws JSONRPCException {
        // Same failover rules as callStringWrapped.
        for (Iterator<String> i = servers.iterator(); i.hasNext();) {
            String server = i.next();

            setUrl(server);

            try {
                return this.callBoolean(method, params);
            } catch (JSONRPCException e2) {
                if (i.hasNext() && !JsonRPCErrorResolver.containsAPIResponeMessage(e2.getMessage())) {
                    DebugLog.d("failed, trying different server ");
                } else {
                    // Rethrow on the last server or on an API error.
                    throw e2;
                }
            }
        }

        throw new JSONRPCException("No servers responded");
    }

    /**
     * Call an integer using the failover logic.
     *
     * @param method
     * @param params
     * @return
     * @throws JSONRPCException
     */
    protected int callIntegerWrapped(String method, Object[] params) throws JSONRPCException {
        // Same failover rules as callStringWrapped.
        for (Iterator<String> i = servers.iterator(); i.hasNext();) {
            String server = i.next();

            setUrl(server);

            try {
                return this.callInteger(method, params);
            } catch (JSONRPCException e2) {
                if (i.hasNext() && !JsonRPCErrorResolver.containsAPIResponeMessage(e2.getMessage())) {
                    DebugLog.d("failed, trying different server ");
                } else {
                    // Rethrow on the last server or on an API error.
                    throw e2;
                }
            }
        }

        throw new JSONRPCException("No servers responded");
    }

    //================================================
    // Internal helpers
    //================================================

    protected Object[] getUserAndPwdParams() {
        // Positional order is username, then password hash. Both are null until updateCredentials
        // has been called.
        return new Object[]{this.username, this.passHash};
    }

    protected final UsernamePasswordCombo parseUsernamePassword(String username) {
        UsernamePasswordCombo combo = null;

        // Expects user:password or user:password:enduserId. "a:b:c" gives username a, password b
        // and enduserId c. "a:b" leaves enduserId empty, and "a" gives null. split drops trailing
        // empty parts, so "a:" also gives null. With four or more parts, enduserId stays empty.
        String[] vals = username.split(":");

        if (vals.length >= 2) {
            combo = new UsernamePasswordCombo();

            combo.username = vals[0];
            combo.password = vals[1];
            combo.enduserId = "";

            if (vals.length == 3) {
                combo.enduserId = vals[2];
            }
        }
        return combo;
    }
}
