/*
 * Supplies the JSON-RPC based Telenet APIs on top of the core remote provider, and sets a
 * 60-second socket timeout on the client it uses.
 */
package be.mt.telenet.remote.jsonrpc;

import be.mt.corelib.dao.DataListProvider;
import be.mt.corelib.model.PartnersApi;
import be.mt.corelib.remote.jsonrpc.RemoteApiProviderRPC;
import be.mt.telenet.remote.TelenetApiProvider;
import be.mt.telenet.remote.api.TelenetApi;
import be.mt.telenet.remote.api.TelenetSideApi;

import org.alexd.jsonrpc.JSONRPCClient;

public class TelenetApiProviderRPC extends RemoteApiProviderRPC implements TelenetApiProvider {

	public TelenetApiProviderRPC(String versionName, DataListProvider<String> dataProvider) {
		super(versionName, dataProvider);
	}

	@Override
	protected JSONRPCClient getClient() {
		JSONRPCClient result = super.getClient();
		result.setSoTimeout(60000);
		return result;
	}

	@Override
	public TelenetApi getTelenetApi() {
		// Each call wraps the client returned by getClient in a new TelenetRPC, so the timeout
		// above applies.
		return new TelenetRPC(getClient());
	}

	@Override
	public TelenetSideApi getTelenetSideApi(PartnersApi api) {
		return new TelenetSideRPC(api);
	}
	
}
