/*
 * Runs a fixed list of set-up actions once provisioning reaches this step. They are handover
 * number fetch, initial device tweaks, allowed destination fetch, C2DM registration and a server
 * ping test. No state is kept besides the Context.
 */
package be.mt.corelib.provisioning.provisionable;

import android.content.Context;

import be.mt.cherry.devices.DeviceTweaks;
import be.mt.cherry.provisioning.DestinationNumbersProvider;
import be.mt.cherry.provisioning.HandoverNumberProvider;
import be.mt.cherry.servers.ServerPingChecker;
import be.mt.corelib.provisioning.Provisionable;
import be.mt.corelib.provisioning.ProvisioningException;
import be.mt.corelib.provisioning.ProvisioningManager;
import be.mt.corelib.receiver.C2DMReceiver;

import java.io.IOException;

public class PostLoginActions implements Provisionable {

	private final Context mContext;

	public PostLoginActions(Context context) {
		mContext = context;
	}

	@Override
	public void onProvisioning(ProvisioningManager manager) throws ProvisioningException, IOException {
		// The calls run one after another on the calling thread, so a checked exception from an
		// earlier call skips every later one.
		HandoverNumberProvider.fetchHandoverNumbersFromServer(mContext);
		DeviceTweaks.applyInitialDeviceTweaks(mContext);
		new DestinationNumbersProvider(mContext).fetchAllowedDestinations();
		C2DMReceiver.registerToC2DM(mContext);
		ServerPingChecker pingChecker = new ServerPingChecker(mContext);
		pingChecker.testServers();
	}

	@Override
	public void onProvisioned(ProvisioningManager manager) throws ProvisioningException, IOException {
		// Nothing to do
	}

	@Override
	public void onReset(ProvisioningManager manager) {
		// Nothing to do
	}
}
