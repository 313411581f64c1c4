/*
 * Sends each JSON-RPC request as an HTTP POST and tries the given URLs in order until one answers.
 * Transport failures, including a response that is not valid JSON, move on to the next URL. A
 * JSONRPCException, raised when the response holds a non-null "error", is rethrown at once without
 * trying other URLs. Each attempt uses a new DefaultHttpClient whose connection manager is shut
 * down afterwards.
 */
package be.mt.corelib.jsonrpc;

import be.mt.corelib.util.DebugLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCException;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simple JSONRPC client that will try an ordered list of urls until it receives a successful response.
 */

public class RedundantJSONRPCHttpClient extends JSONRPCClient {

    /**
     * Every request is sent as HTTP/1.0.
     */
    private static final ProtocolVersion PROTOCOL_VERSION = new ProtocolVersion("HTTP", 1, 0);

    /**
     * The order of this array is the order in which the URLs are tried.
     */
    private final String[] mUrls;
    private final String mClientVersion;

    
    /**
     * Sent on every POST, carrying the version string given to the constructor.
     */
    private static final String HTTP_HEADER_NAME = "Client-Version";
  
    
    public RedundantJSONRPCHttpClient(String[] urls, String client_version) {
        super();
        mUrls = urls;
        mClientVersion=client_version;
    }

    @Override
    protected JSONObject doJSONRequest(JSONObject request) throws JSONRPCException {
        // For three URLs that each fail with IOException, the first two failures are logged and
        // urlNr rises to 2. The third failure throws, reporting 2 tried out of a total of 3.
        int urlNr = 0;
        while (urlNr < mUrls.length) {
            try {
                return doJSONRequestInner(mUrls[urlNr], request);
            } catch (JSONRPCException e) {
                //a server-side error, no retry attempts
                throw e;
            } catch (Exception e) {
                // The JSONException from parsing a bad response is caught here too, so it causes
                // failover rather than an immediate error.
                if (urlNr < mUrls.length - 1) {
                    DebugLog.e("Call failed", e);
                    urlNr++;
                } else {
                    throw new JSONRPCException("Call failed: nr of urls tried: " + urlNr +
                            ", total nr of urls: " + mUrls.length, e);
                }
            }
        }
        // Only reached when mUrls is empty, since the loop body then never runs.
        throw new JSONRPCException("Unexpected exception", new IOException("simulated exception"));
    }

    private HttpClient getHttpClient() {
        return new DefaultHttpClient();
    }

    protected JSONObject doJSONRequestInner(String url, JSONObject jsonRequest)
            throws JSONRPCException, JSONException, IOException {
        HttpClient httpClient = getHttpClient();
        try {
            //
            // Set protocol version and connection/socket timeouts
            //

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, PROTOCOL_VERSION);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            // Both timeouts come from the inherited JSONRPCClient settings.
            HttpConnectionParams.setConnectionTimeout(params, getConnectionTimeout());
            HttpConnectionParams.setSoTimeout(params, getSoTimeout());

            //
            // Create post request
            //

            HttpPost request = new HttpPost(url);
            request.setHeader(HTTP_HEADER_NAME, mClientVersion);
            request.setParams(params);
        
        
        
            DebugLog.d(DebugLog.CATEGORY_JSONRPCHTTPCLIENT, "Client version: "+ mClientVersion);
            DebugLog.d(DebugLog.CATEGORY_JSONRPCHTTPCLIENT, "Request: " + jsonRequest.toString());

            try {
                HttpEntity entity;
                // encoding is inherited from JSONRPCClient; when it is empty, the entity is built
                // without an explicit charset.
                if (encoding.length() > 0) {
                    entity = new JSONEntity(jsonRequest, encoding);
                } else {
                    entity = new JSONEntity(jsonRequest);
                }
                request.setEntity(entity);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("Unsupported encoding", e);
            }

            //
            // Execute request and reads response
            //
            long startTime = System.currentTimeMillis();
            HttpResponse response = httpClient.execute(request);
            long endTime = System.currentTimeMillis();
            long latency = endTime-startTime;
            String responseString = EntityUtils.toString(response.getEntity());
            // The text is trimmed before parsing, so surrounding whitespace does not break the
            // JSONObject constructor.
            responseString = responseString.trim();

            DebugLog.d(DebugLog.CATEGORY_JSONRPCHTTPCLIENT, "Response: " + responseString);

            //
            // Process response
            //

            JSONObject jsonResponse = new JSONObject(responseString);

            // In org.json, JSONObject.NULL equals null, so a response with "error": null counts as
            // a success.
            if (jsonResponse.has("error") && !jsonResponse.get("error").equals(null)) {
                throw new JSONRPCException(jsonResponse.get("error"));
            }

            return jsonResponse;
        } finally {
            // Runs on success and on every exception, so each attempt's client is released before
            // the next URL is tried.
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * JSONRPC Entity
     */
    class JSONEntity extends StringEntity {
        public JSONEntity(JSONObject jsonObject) throws UnsupportedEncodingException {
            super(jsonObject.toString());
        }

        public JSONEntity(JSONObject jsonObject, String encoding) throws UnsupportedEncodingException {
            super(jsonObject.toString(), encoding);
            // The charset also goes into the Content-Encoding header.
            setContentEncoding(encoding);
        }

        @Override
        public Header getContentType() {
            // The Content-Type is fixed to application/json with no charset parameter, whatever
            // encoding was used.
            return new BasicHeader("Content-Type", "application/json");
        }
    }
}
