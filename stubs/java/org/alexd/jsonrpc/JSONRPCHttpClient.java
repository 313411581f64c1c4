/*
 * Small replacement for the unavailable android-json-rpc library (org.alexd.jsonrpc), written for
 * this project: only the members the app calls.
 */
package org.alexd.jsonrpc;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client JSONRPCClient.create returns: POSTs each request as JSON to one url.
 */
class JSONRPCHttpClient extends JSONRPCClient {

    private static final String HTTP_HEADER_CLIENT_VERSION = "Client-Version";

    private final String mUrl;
    private final String mClientVersion;

    JSONRPCHttpClient(String url, String clientVersion) {
        mUrl = url;
        mClientVersion = clientVersion;
    }

    /**
     * I/O failures throw JSONRPCException("IO error") and an unreadable body
     * JSONRPCException("Invalid JSON response"), each with the original exception as cause. A
     * non-null "error" in the response is thrown as JSONRPCException(error), without cause.
     */
    @Override
    protected JSONObject doJSONRequest(JSONObject request) throws JSONRPCException {
        String charset = encoding.length() > 0 ? encoding : "UTF-8";

        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, getConnectionTimeout());
        HttpConnectionParams.setSoTimeout(params, getSoTimeout());
        HttpClient httpClient = new DefaultHttpClient(params);

        HttpPost post = new HttpPost(mUrl);
        if (mClientVersion != null) {
            post.setHeader(HTTP_HEADER_CLIENT_VERSION, mClientVersion);
        }

        String responseString;
        try {
            StringEntity entity = new StringEntity(request.toString(), charset);
            entity.setContentType("application/json; charset=" + charset);
            post.setEntity(entity);

            HttpResponse response = httpClient.execute(post);
            responseString = EntityUtils.toString(response.getEntity(), "UTF-8").trim();
        } catch (IOException e) {
            throw new JSONRPCException("IO error", e);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        JSONObject jsonResponse;
        try {
            jsonResponse = new JSONObject(responseString);
        } catch (JSONException e) {
            throw new JSONRPCException("Invalid JSON response", e);
        }

        if (jsonResponse.has("error") && !jsonResponse.isNull("error")) {
            throw new JSONRPCException(jsonResponse.opt("error"));
        }
        return jsonResponse;
    }
}
