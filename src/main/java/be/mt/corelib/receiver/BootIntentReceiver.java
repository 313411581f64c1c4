/*
 * On boot completion, and only when the device is associated to a platform, broadcasts a sync
 * request and may start the XMPP presence service.
 */
package be.mt.corelib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import be.mt.cherry.R;
import be.mt.cherry.settings.Settings;
import be.mt.corelib.manager.ServerPlatformManager;
import be.mt.corelib.xmpp.XMPPPresenceService;

/**
 * This takes care of syncing when a boot is completed
 */
public class BootIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            final ServerPlatformManager platformManager = new ServerPlatformManager(context);
            if (platformManager.isAssociatedToPlatform()) {
                final Intent i = new Intent();
                i.setAction(SyncRequestReceiver.SYNC_REQUEST_ACTION);
                // SyncRequestReceiver copies this value of 4 into the SyncService start Intent;
                // the Wi-Fi receiver sends 5 instead.
                i.putExtra("be.mt.cherry.syncinterval", 4);
                context.sendBroadcast(i);

            	// Both conditions must hold: the user's start-on-boot setting and the presencing
            	// feature flag in resources.
            	if(Settings.get(context).isStartOnBootEnabled() && context.getResources().getBoolean(R.bool.config_feature_presencing)){
            		XMPPPresenceService.startService(context);
            	}
            }
        }
    }

}
