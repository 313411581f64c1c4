package be.mt.corelib.manager;

import android.content.Context;

import be.mt.cherry.servers.Urls;
import be.mt.cherry.util.CherryUtils;
import be.mt.corelib.helper.VersionHelper;
import be.mt.corelib.jsonrpc.CherryJsonRPCClient;
import be.mt.corelib.model.SubscriberPreference;
import be.mt.corelib.util.JacksonUtils;

import org.alexd.jsonrpc.JSONRPCException;

/**
 * Handle operations regarding the service related to the Cherry-network.
 *
 */
public class ServicePreferenceManager extends CherryJsonRPCClient {

    /**
     * Credentials are read once from the stored username and password hash.
     */
    public ServicePreferenceManager(Context c) {
        super(Urls.get(c).getUrlRpcServers(), VersionHelper.getVersionName(c));
        updateCredentials(CherryUtils.getUsername(c), CherryUtils.getUsernamePasswordHash(c));
    }

    /**
     * Send the subscriber's privacy preference to the tgp-server.
     *
     * @param privacyBit the privacy setting to store
     *
     * @return {@link boolean} success or not.
     *
     * @throws JSONRPCException from the jsonrpc call
     */
    public final boolean updateSubscriberPreferences(boolean privacyBit) throws JSONRPCException {
        // Positional parameters: username, password hash, then the privacy flag.
        Object[] params = {username, passHash, privacyBit};
        return callBooleanWrapped("tgp.updateSubscriberPreferences", params);
    }

    /**
     * Get the subscriber preferences from the tgp.getSubscriberPreferences method.
     *
     * @return the {@link SubscriberPreference}s
     *
     * @throws JSONRPCException from the jsonrpc call
     */
    public final SubscriberPreference getSubscriberPreferences() throws JSONRPCException {
        String sjos = callStringWrapped("tgp.getSubscriberPreferences", getUserAndPwdParams());
        // The reply string is mapped onto SubscriberPreference with Jackson.
        return JacksonUtils.toObject(sjos, SubscriberPreference.class);
    }
}
