/*
 * Fetches the FAQ over the JSON-RPC method whl.getFaq: each overload sends its arguments, reads
 * the answer as a string and passes it to parseFaq, which maps it to Faq with JacksonUtils. The
 * timestamped overload then compares the returned timestamp with the one it sent, so sending 1000
 * and getting 1000 throws FaqUpToDateException while getting 1001 returns the FAQ. RPC errors go
 * first to ExceptionChecker, then to RemoteHelper, and end in a RuntimeException unless one of
 * them throws first.
 */
package be.mt.corelib.remote.jsonrpc;

import be.mt.corelib.model.Faq;
import be.mt.corelib.remote.api.FaqApi;
import be.mt.corelib.remote.exception.FaqUpToDateException;
import be.mt.corelib.util.JacksonUtils;

import java.io.IOException;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCException;

/**
 * The server answers with a JSON string that Jackson maps to Faq.
 */
public class FaqRPC extends BaseRpcCaller implements FaqApi {

    public FaqRPC(JSONRPCClient client) {
        super(client);
    }

    @Override
    public Faq getFaq(String flavor, String clientPlatform, String clientVersion, String locale) throws IOException {
        try {
            String response = mClient.callString("whl.getFaq", flavor, clientPlatform, clientVersion, locale);
            return parseFaq(response);
        } catch (JSONRPCException e) {
            // If neither helper throws, the RuntimeException ends the call, so this method never
            // returns without a parsed Faq.
            ExceptionChecker.checkIOException(e);
            RemoteHelper.handleUnexpectedException("whl.getFaq", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public Faq getFaq(String flavor, String clientPlatform, String clientVersion, String locale, long lastUpdateTimestamp) throws FaqUpToDateException, IOException {
        try {
            String response = mClient.callString("whl.getFaq", flavor, clientPlatform, clientVersion, locale, lastUpdateTimestamp);
            Faq faq = parseFaq(response);
            // A FAQ that is not newer than the cached one is not handed back, so the cache stays.
            if (faq.timestamp <= lastUpdateTimestamp) {
                throw new FaqUpToDateException();
            }
            return faq;
        } catch (JSONRPCException e) {
            ExceptionChecker.checkIOException(e);
            RemoteHelper.handleUnexpectedException("whl.getFaq", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Shared by both overloads, so the invalid-reply report always names whl.getFaq.
     */
    private Faq parseFaq(String response) throws IOException {
        Faq faq = JacksonUtils.toObject(response, Faq.class);
        if (faq == null) {
            RemoteHelper.handleInvalidResponse("whl.getFaq");
        }
        return faq;
    }
}
