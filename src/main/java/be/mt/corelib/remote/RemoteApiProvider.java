/*
 * Declares the source of all remote API clients, with one getter for each of thirteen API groups.
 * Callers such as ClientVersionReporter receive an implementation and fetch the client they need
 * at the moment of the call. The interface does not define whether a getter returns a shared or a
 * fresh instance.
 */
package be.mt.corelib.remote;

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

/**
 * Entry point for obtaining remote api instances.
 */
public interface RemoteApiProvider {

	public IdentityApi getIdentityApi();

	public CreditApi getCreditApi();

	public VerificationApi getVerificationApi();

	public ProvisioningApi getProvisioningApi();

	public ServerListApi getServerListApi();

	/**
	 * ClientVersionReporter sends its version report through the client returned here.
	 */
	public GlobalApi getGlobalApi();

	public ServicePreferenceApi getServicePreferenceApi();

	public CallAuthorizationApi getCallAuthorizationApi();

	public ServiceCallApi getServiceCallApi();

	public CallRatingApi getCallRatingApi();

	public FaqApi getFaqApi();

    public StatusApi getStatusApi();
	
	public SpecialNumberApi getSpecialNumberApi();
	
}
