/*
 * Queries the RPC server for the stored user's credit. Each method sends the credentials from
 * getUserAndPwdParams and converts the string result: to a long duration, to a Credit object, or
 * to a list of CreditLimit.
 */
package be.mt.corelib.manager;

import android.content.Context;

import be.mt.cherry.servers.Urls;
import be.mt.cherry.util.CherryUtils;
import be.mt.corelib.helper.VersionHelper;
import be.mt.corelib.jsonrpc.CherryJsonRPCClient;
import be.mt.corelib.model.Credit;
import be.mt.corelib.model.CreditLimit;
import be.mt.corelib.util.JacksonUtils;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

import org.alexd.jsonrpc.JSONRPCException;

public class CreditManager extends CherryJsonRPCClient {

    public CreditManager(Context c) {
        super(Urls.get(c).getUrlRpcServers(), VersionHelper.getVersionName(c));
        updateCredentials(CherryUtils.getUsername(c), CherryUtils.getUsernamePasswordHash(c));
    }

    /**
     * Returns the time one should have left to talk based on credit information
     * ("whl.getCreditDuration")
     */
    public final long getCreditDuration() throws NumberFormatException, JSONRPCException {
        // A result that is not a whole number throws NumberFormatException.
        return Long.parseLong(callStringWrapped("whl.getCreditDuration", getUserAndPwdParams()));
    }

    public final Credit getDetailedCredit() throws JSONRPCException {
        String creditString = callStringWrapped("whl.getDetailedCredit", getUserAndPwdParams());
        return JacksonUtils.toObject(creditString, Credit.class);
    }

    public final List<CreditLimit> getAccountLimits() throws JSONRPCException {
        String limitString = callStringWrapped("whl.getAccountLimits", getUserAndPwdParams());
        // The anonymous TypeReference keeps the element type, so Jackson builds CreditLimit
        // objects rather than maps; the cast is unchecked.
        return (List<CreditLimit>) JacksonUtils.toList(limitString, new TypeReference<List<CreditLimit>>() {
        });
    }
}
