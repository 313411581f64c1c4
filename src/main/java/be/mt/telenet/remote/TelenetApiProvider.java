package be.mt.telenet.remote;

import be.mt.corelib.model.PartnersApi;
import be.mt.corelib.remote.RemoteApiProvider;
import be.mt.telenet.remote.api.TelenetApi;
import be.mt.telenet.remote.api.TelenetSideApi;

/**
 * Provides access to core remote api and all Telenet specific remote apis
 */
public interface TelenetApiProvider extends RemoteApiProvider {

	/**
	 * Returns the API for the Telenet backend calls.
	 */
	TelenetApi getTelenetApi();

	/**
	 * Returns the login API of the partner described by partnersApi.
	 */
	TelenetSideApi getTelenetSideApi(PartnersApi partnersApi);

}
