/*
 * Responds to Wi-Fi connectivity broadcasts. When the presencing feature is on, it starts or stops
 * the XMPP presence service depending on whether an IP network for calls is available. When Wi-Fi
 * is present and the broadcast reports a connected network, it also sends a sync request.
 */
package be.mt.corelib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import be.mt.cherry.R;
import be.mt.cherry.util.NetworkUtil;
import be.mt.corelib.util.DebugLog;
import be.mt.corelib.xmpp.XMPPPresenceService;

/**
 * This receiver takes care of telling the sync service that we can sync now as we regained Wifi access
 */
public class WifiConnectivityChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.d("received wifi connectivity changed broadcast");

        // Presence is adjusted on every broadcast, before and apart from the Wi-Fi check below.
        if(context.getResources().getBoolean(R.bool.config_feature_presencing)){
	        if(NetworkUtil.hasIpNetworkForCalls(context)){
	        	XMPPPresenceService.startService(context);
	        }else {
	        	XMPPPresenceService.stopService(context);
	        }
        }
        // The broadcast alone does not start a sync. Wi-Fi must be present and the attached
        // network state must be CONNECTED.
        if (NetworkUtil.hasWifi(context)) {

        	DebugLog.d("intent: " + intent.toString());
        	DebugLog.d("extras: " + intent.getExtras().toString());
        	NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
        	if (networkInfo != null && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
	            final Intent i = new Intent();
	            i.setAction(SyncRequestReceiver.SYNC_REQUEST_ACTION);
	            // Uses interval 5, not the 4 sent after boot; SyncRequestReceiver forwards either
	            // value unchanged.
	            i.putExtra("be.mt.cherry.syncinterval", 5);
	            context.sendBroadcast(i);
        	}

        }

    }
}
