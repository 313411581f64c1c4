/*
 * Small replacement for the unavailable android-json-rpc library (org.alexd.jsonrpc), written for
 * this project: only the members the app calls.
 */
package org.alexd.jsonrpc;

import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON-RPC 2.0 client. The call methods build the request
 * {"jsonrpc": "2.0", "id": n, "method": m, "params": [...]}, hand it to doJSONRequest and read
 * "result" from the response. Errors returned by the server come out of doJSONRequest as
 * JSONRPCException and are passed on unchanged.
 */
public abstract class JSONRPCClient {

    private static final String TAG = "JSONRPCClient";
    private static final AtomicInteger sNextId = new AtomicInteger(1);

    /**
     * Charset of the request body. Subclasses sending HTTP use it.
     */
    protected String encoding = "UTF-8";

    /**
     * Timeouts in milliseconds; 0 means no limit.
     */
    private int connectionTimeout;
    private int soTimeout;
    private boolean debug;

    /**
     * Creates a client that POSTs every request to url over HTTP(S), sending clientVersion in the
     * Client-Version header. VERSION_2 is the only version, so requests always carry
     * "jsonrpc": "2.0".
     */
    public static JSONRPCClient create(String url, JSONRPCParams.Versions version, String clientVersion) {
        return new JSONRPCHttpClient(url, clientVersion);
    }

    /**
     * Sends the request and returns the whole response object. Throws JSONRPCException with the
     * "error" value when the response carries a non-null error.
     */
    protected abstract JSONObject doJSONRequest(JSONObject request) throws JSONRPCException;

    public String callString(String method, Object... params) throws JSONRPCException {
        try {
            return doRequest(method, params).getString("result");
        } catch (JSONException e) {
            throw new JSONRPCException("Cannot convert result to String", e);
        }
    }

    public JSONObject callJSONObject(String method, Object... params) throws JSONRPCException {
        try {
            return doRequest(method, params).getJSONObject("result");
        } catch (JSONException e) {
            throw new JSONRPCException("Cannot convert result to JSONObject", e);
        }
    }

    public boolean callBoolean(String method, Object... params) throws JSONRPCException {
        try {
            return doRequest(method, params).getBoolean("result");
        } catch (JSONException e) {
            throw new JSONRPCException("Cannot convert result to boolean", e);
        }
    }

    public int callInt(String method, Object... params) throws JSONRPCException {
        try {
            return doRequest(method, params).getInt("result");
        } catch (JSONException e) {
            throw new JSONRPCException("Cannot convert result to int", e);
        }
    }

    public long callLong(String method, Object... params) throws JSONRPCException {
        try {
            return doRequest(method, params).getLong("result");
        } catch (JSONException e) {
            throw new JSONRPCException("Cannot convert result to long", e);
        }
    }

    private JSONObject doRequest(String method, Object[] params) throws JSONRPCException {
        JSONObject request = new JSONObject();
        try {
            request.put("jsonrpc", "2.0");
            request.put("id", sNextId.getAndIncrement());
            request.put("method", method);
            request.put("params", toJSONArray(params));
        } catch (JSONException e) {
            throw new JSONRPCException("Cannot build request", e);
        }
        if (debug) {
            Log.d(TAG, "Request: " + request);
        }
        JSONObject response = doJSONRequest(request);
        if (debug) {
            Log.d(TAG, "Response: " + response);
        }
        return response;
    }

    /**
     * Positional params: arrays become nested JSON arrays, null becomes JSON null and enums their
     * name.
     */
    private static JSONArray toJSONArray(Object[] params) {
        JSONArray array = new JSONArray();
        if (params != null) {
            for (Object param : params) {
                array.put(toJSONValue(param));
            }
        }
        return array;
    }

    private static Object toJSONValue(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof Object[]) {
            return toJSONArray((Object[]) value);
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return value;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public int getSoTimeout() {
        return soTimeout;
    }

    public void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }

    /**
     * When set, requests and responses are logged.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
