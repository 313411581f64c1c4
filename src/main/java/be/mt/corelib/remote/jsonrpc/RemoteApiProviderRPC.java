/*
 * Builds the JSON-RPC implementation of each remote API interface. Each getter creates a fresh
 * JSONRPCClient through getClient and wraps it in the matching RPC class. No client is shared
 * between API objects, and each object uses the server list as it stood when that object was
 * requested.
 */
package be.mt.corelib.remote.jsonrpc;

import be.mt.corelib.dao.DataListProvider;
import be.mt.corelib.jsonrpc.RedundantJSONRPCHttpClient;
import be.mt.corelib.remote.RemoteApiProvider;
import be.mt.corelib.remote.api.CallAuthorizationApi;
import be.mt.corelib.remote.api.CallRatingApi;
import be.mt.corelib.remote.api.CreditApi;
import be.mt.corelib.remote.api.FaqApi;
import be.mt.corelib.remote.api.GlobalApi;
import be.mt.corelib.remote.api.IdentityApi;
import be.mt.corelib.remote.api.ProvisioningApi;
import be.mt.corelib.remote.api.ServerListApi;
import be.mt.corelib.remote.api.ServiceCallApi;
import be.mt.corelib.remote.api.ServicePreferenceApi;
import be.mt.corelib.remote.api.SpecialNumberApi;
import be.mt.corelib.remote.api.StatusApi;
import be.mt.corelib.remote.api.VerificationApi;

import java.util.List;

import org.alexd.jsonrpc.JSONRPCClient;

public class RemoteApiProviderRPC implements RemoteApiProvider {
    /**
     * Passed to every client this provider creates, together with the server URLs.
     */
    private final String mVersionName;
    private final DataListProvider<String> mServerProvider;

    public RemoteApiProviderRPC(String versionName, DataListProvider<String> serverProvider) {
        mVersionName = versionName;
        mServerProvider = serverProvider;
    }

    /**
     * Reads the server URLs at call time, so a later change in mServerProvider only affects
     * clients built after it.
     */
    protected JSONRPCClient getClient() {
        List<String> urlList = mServerProvider.getData();
        String[] urls = urlList.toArray(new String[urlList.size()]);
        JSONRPCClient client = new RedundantJSONRPCHttpClient(urls, mVersionName);
        // The connection and socket timeouts are both 10 * 1000 = 10 000 ms, that is, ten seconds
        // each.
        client.setConnectionTimeout(10 * 1000);
        client.setDebug(false);
        client.setSoTimeout(10 * 1000);
        return client;
    }

    @Override
    public CallAuthorizationApi getCallAuthorizationApi() {
        // Every getter call builds a new client and wrapper, so a caller that wants to reuse one
        // must keep the returned object.
        return new CallAuthorizationRPC(getClient());
    }

    @Override
    public CallRatingApi getCallRatingApi() {
        return new CallRatingRPC(getClient());
    }

    @Override
    public CreditApi getCreditApi() {
        return new CreditRPC(getClient());
    }

    @Override
    public FaqApi getFaqApi() {
        return new FaqRPC(getClient());
    }

    @Override
    public GlobalApi getGlobalApi() {
        return new GlobalRPC(getClient());
    }

    @Override
    public ProvisioningApi getProvisioningApi() {
        return new ProvisioningRPC(getClient());
    }

    @Override
    public ServerListApi getServerListApi() {
        return new ServerListRPC(getClient());
    }

    @Override
    public ServiceCallApi getServiceCallApi() {
        return new ServiceCallRPC(getClient());
    }

    @Override
    public ServicePreferenceApi getServicePreferenceApi() {
        return new ServicePreferenceRPC(getClient());
    }

    @Override
    public SpecialNumberApi getSpecialNumberApi() {
        return new SpecialNumberRPC(getClient());
    }

    @Override
    public StatusApi getStatusApi() {
        return new StatusRPC(getClient());
    }

    @Override
    public VerificationApi getVerificationApi() {
        return new VerificationRPC(getClient());
    }

    @Override
    public IdentityApi getIdentityApi() {return new IdentityRPC(getClient());}
}
