/*
 * Asks the RPC server whether the stored user may call a number and turns the answer, or the RPC
 * error, into a Decision paired with a message. The constructor aims the client at the RPC server
 * URL with the app version and loads the stored username and password hash, which the check sends
 * first.
 */
package be.mt.corelib.manager;

import android.content.Context;
import android.util.Pair;

import be.mt.cherry.R;
import be.mt.cherry.servers.Urls;
import be.mt.cherry.util.CherryUtils;
import be.mt.corelib.helper.VersionHelper;
import be.mt.corelib.jsonrpc.CherryJsonRPCClient;
import be.mt.corelib.jsonrpc.JsonRPCErrorResolver;
import be.mt.corelib.util.DebugLog;

import org.alexd.jsonrpc.JSONRPCException;
import org.json.JSONObject;

public class CallAuthorizationManager extends CherryJsonRPCClient {

    Context context;

    public CallAuthorizationManager(Context c) {
        super(Urls.get(c).getUrlRpcServers(), VersionHelper.getVersionName(c));
        updateCredentials(CherryUtils.getUsername(c), CherryUtils.getUsernamePasswordHash(c));
        this.context = c;
    }

    public enum Decision {
        POSITIVE,
        SUBSCRIBER_NOT_ENABLED,
        ENDUSER_NOT_ACTIVE,
        NO_ACTIVE_PLAN,
        DESTINATION_NOT_ALLOWED,
        NO_MORE_CALLS,
        OUT_OF_TIMEFRAME,
        NO_MORE_MINUTE,
        ENDUSER_STATUS_ARCHIVED,
        ENDUSER_STATUS_PENDING,
        ENDUSER_STATUS_DELETED,
        ENDUSER_STATUS_SUSPENDED,
        SUBSCRIBER_STATUS_PENDING,
        SUBSCRIBER_STATUS_DELETED,
        SUBSCRIBER_STATUS_DISABLED,
        ERROR
    }

    /**
     * Check that a user can perform a call to a certain destination
     *
     * @param number the called phone number
     */
    public final Pair<Decision, String> getAuthorizationResponseDecision(String number) {
        Object[] params = new Object[]{username, passHash, number};
        String responseString = null;
        try {
            JSONObject response = callJSONObjectWrapped("whl.checkCallability", params);
            responseString = response.toString();
        } catch (JSONRPCException jre) {
            DebugLog.e(jre.getMessage());
            String error = new JsonRPCErrorResolver(context).parseErrorMessage(jre.getMessage());
            // The parsed error code is compared with the enum constant names, so an error of
            // NO_ACTIVE_PLAN returns that Decision with the translated message; a code matching no
            // constant falls through to ERROR.
            for (Decision decision : Decision.values()) {
                if (error.equals(decision.toString())) {
                    return new Pair<>(decision, new JsonRPCErrorResolver(context).translateErrorMessage(jre.getMessage()));
                }
            }
            return new Pair<>(Decision.ERROR, new JsonRPCErrorResolver(context).translateErrorMessage(jre.getMessage()));
        } catch (Exception e) {
            DebugLog.e(e.getMessage());
            // Failures other than RPC errors get the generic unknown-error text instead of a
            // server message.
            return new Pair<>(Decision.ERROR, context.getString(R.string.error_unknown));
        }
        // On success the message is the raw JSON response, not a translated text.
        return new Pair<>(Decision.POSITIVE, responseString);
    }
}
