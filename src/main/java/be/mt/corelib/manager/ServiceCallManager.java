package be.mt.corelib.manager;

import android.content.Context;

import be.mt.cherry.servers.Urls;
import be.mt.cherry.util.CherryUtils;
import be.mt.corelib.helper.VersionHelper;
import be.mt.corelib.jsonrpc.CherryJsonRPCClient;

import org.alexd.jsonrpc.JSONRPCException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class responsible to communicating callevents to the server.
 *
 */
public class ServiceCallManager extends CherryJsonRPCClient {
    /**
     * Class responsible to communicating callevents to the server.
     *
     * @param c {@link Context} in which we are used
     */
    public ServiceCallManager(Context c) {
        // Credentials are read once from the stored username and password hash.
        super(Urls.get(c).getUrlRpcServers(), VersionHelper.getVersionName(c));
        updateCredentials(CherryUtils.getUsername(c), CherryUtils.getUsernamePasswordHash(c));
    }


    /**
     * Notify the server that a call is being attempted.
     *
     * @param dest the remote party of the call.
     *
     * @return {@link boolean} success or no
     *
     * @throws JSONRPCException from the jsonrpc call
     */
    public boolean notifyServerOfCallAttempt(String dest) throws JSONRPCException {
        // dest is sent exactly as given.
        Object[] params = {username, passHash, dest};
        return callBooleanWrapped("whl.notifyDialedNumber", params);
    }

    /**
     * Update the call that you just ended with the rating and comment.
     *
     * @param rating  The users chosen rating
     * @param comment The users comment
     *
     * @return {@link boolean} success or no
     *
     * @throws JSONRPCException from the jsonrpc call
     */
    public boolean updateLastCallDetails(int rating, String comment) throws JSONRPCException {
        Object[] params = {username, passHash, rating, comment};
        return callBooleanWrapped("tgp.updateLastCallDetails", params);
    } // updateLastCallDetails

    /**
     * Update the latest call (callsummary) with user's rating and comment
     *
     * @param callsummaryId id of the call summary
     * @param quality       quality rating
     * @param reasons       reasons
     * @param comment       user entered comment
     *
     * @return true if update was successful, otherwise false
     * @throws JSONRPCException on error
     */
    public boolean updateCallSummary(int callsummaryId, int quality, String reasons, String comment) throws JSONRPCException, JSONException {
        // org.json's put with a null value removes the key, so a null reasons or comment is left
        // out of data and not sent as null.
        JSONObject data = new JSONObject();
        data.put("quality_rating", quality);
        data.put("rating_reasons", reasons);
        data.put("comment", comment);

        // data travels as a nested JSON object after the call summary id.
        Object[] params = new Object[]{username, passHash, callsummaryId, data};
        return callBooleanWrapped("tgp.updateCallSummary", params);
    }

    /**
     * Report a call attempt to the server
     *
     * @param dest     the remote party
     *
     * @return {@link boolean} success or no
     *
     * @throws JSONRPCException from the jsonrpc call
     */
    public final boolean addCallAttempt(Object dest) throws JSONRPCException {
        // The timestamp is the device clock in milliseconds since the epoch, taken at the moment
        // of the call. dest is passed through unchanged, so any value the JSON-RPC client can
        // serialise is accepted.
        Object[] params = {username, passHash, System.currentTimeMillis(), dest};
        return callBooleanWrapped("tgp.addCallAttempt", params);
    }
}
