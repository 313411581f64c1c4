/*
 * Wires the app's shared services at startup. initManagers creates one JSON-RPC remote and one
 * Telenet auth manager and passes them to the data providers and provisioning steps. It registers
 * four providers with a DataManager and seven provisionables with a TelenetProvisioningManager,
 * then stores both managers in the static App holder of the core BaseApplication, where the rest
 * of the app reaches them. The remaining overrides supply Telenet versions of the dialer, SIP
 * error, dialog, wizard task and VQI notification hooks, each built anew on every call.
 */
package be.mt.telenet.application;

import be.mt.cherry.supportwizard.Task;
import be.mt.corelib.auth.AuthManager;
import be.mt.corelib.dao.DataManager;
import be.mt.corelib.dao.provider.FaqProvider;
import be.mt.corelib.dao.provider.IdentityProvider;
import be.mt.corelib.dao.provider.OrganizationURLProvider;
import be.mt.corelib.dao.provider.OspreyProvider;
import be.mt.corelib.dao.provider.RatingReasonProvider;
import be.mt.corelib.dao.provider.SpearProvider;
import be.mt.corelib.model.AppInfo;
import be.mt.corelib.notification.vqi.VqiNotification;
import be.mt.corelib.notification.vqi.VqiNotificationSingleTime;
import be.mt.corelib.provisioning.provisionable.ClientVersionReporter;
import be.mt.corelib.provisioning.provisionable.PostLoginActions;
import be.mt.corelib.strategy.DialerNumberStategy;
import be.mt.corelib.strategy.DialogStrategy;
import be.mt.corelib.strategy.SipErrorStrategy;
import be.mt.telenet.auth.TelenetAuthManager;
import be.mt.telenet.provisioning.TelenetProvisioningManager;
import be.mt.telenet.remote.TelenetApiProvider;
import be.mt.telenet.remote.jsonrpc.TelenetApiProviderRPC;
import be.mt.telenet.strategy.DialerNumberTelenetStrategy;
import be.mt.telenet.strategy.DialogTelenetStrategy;
import be.mt.telenet.strategy.SipErrorTelenetStrategy;
import be.mt.telenet.wizard.TelenetTask;

public class BaseApplication extends be.mt.corelib.application.BaseApplication
{
	@Override
	protected void initManagers()
	{
		AppInfo appInfo = be.mt.corelib.application.BaseApplication.App.AppInfo;
		
		// create basic init objects
		OspreyProvider logProvider = new OspreyProvider(this, appInfo.prefixedVersion);
		
		TelenetApiProvider remote = new TelenetApiProviderRPC(appInfo.versionName, logProvider);
		// Creation order follows the constructor arguments: the remote must exist before the auth
		// manager, and both must exist before the spear, identity and client-version objects that
		// take them.
		AuthManager authManager = new TelenetAuthManager(this, remote, appInfo, appInfo.accountType, appInfo.flavour);
		SpearProvider spearProvisionable = new SpearProvider(this, appInfo, remote, authManager);
		
		// create provisionable for data provisioning
		OrganizationURLProvider  organizationUrlsProvider = new OrganizationURLProvider(this, remote, appInfo);
		RatingReasonProvider  ratingReasonProvider = new RatingReasonProvider(this, remote, appInfo);
		IdentityProvider identityProvider = new IdentityProvider(authManager, remote);
		FaqProvider faqProvider = new FaqProvider(this, remote, appInfo);
		
		ClientVersionReporter clientVersionReporter = new ClientVersionReporter(authManager, remote, appInfo);
		PostLoginActions postLoginActions = new PostLoginActions(this);
		
		// create data manager and provide objects
		DataManager dataManager = new DataManager();
		dataManager.addProvider(organizationUrlsProvider);
		dataManager.addProvider(ratingReasonProvider);
		dataManager.addProvider(identityProvider);
		dataManager.addProvider(faqProvider);
		be.mt.corelib.application.BaseApplication.App.Data = dataManager;
		
		// create provisioning manager and add provisionables
		be.mt.corelib.application.BaseApplication.App.ProvisioningManager = new TelenetProvisioningManager(authManager, remote, this);
		be.mt.corelib.application.BaseApplication.App.ProvisioningManager.addProvisionable(logProvider);
		be.mt.corelib.application.BaseApplication.App.ProvisioningManager.addProvisionable(organizationUrlsProvider);
		be.mt.corelib.application.BaseApplication.App.ProvisioningManager.addProvisionable(clientVersionReporter);
		be.mt.corelib.application.BaseApplication.App.ProvisioningManager.addProvisionable(spearProvisionable);
		be.mt.corelib.application.BaseApplication.App.ProvisioningManager.addProvisionable(ratingReasonProvider);
		be.mt.corelib.application.BaseApplication.App.ProvisioningManager.addProvisionable(faqProvider);
		
		// Added last, after every other provisionable.
		be.mt.corelib.application.BaseApplication.App.ProvisioningManager.addProvisionable(postLoginActions);
	}
	
	@Override
	public DialerNumberStategy getDialerNumberStategy()
	{
		// Returns a new strategy on each call, built with the application context, which outlives
		// any single activity.
		return new DialerNumberTelenetStrategy(this.getApplicationContext());
	}
	
	@Override
	public SipErrorStrategy getSipErrorStrategy()
	{
		return new SipErrorTelenetStrategy();
	}
	
	@Override
	public DialogStrategy getDialogStrategy() 
	{
		return new DialogTelenetStrategy();
	}
	
	@Override
	public Task getTask() 
	{
		return new TelenetTask();
	}

	@Override
	public VqiNotification getVqiNotification()
	{
		return new VqiNotificationSingleTime(this.getApplicationContext());
	}
}
