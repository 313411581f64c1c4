/*
 * Turns a sync request broadcast into a SyncService start, passing along the interval extra.
 */
package be.mt.corelib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import be.mt.cherry.sync.SyncService;

/**
 * This receiver handles starting a sync request by starting the SyncService
 */
public class SyncRequestReceiver extends BroadcastReceiver {

    /**
     * BootIntentReceiver and WifiConnectivityChangedReceiver send broadcasts with this action.
     */
    public static final String SYNC_REQUEST_ACTION = "be.mt.cherry.syncrequest";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A request without the extra passes 0 to the service.
        int syncInterval = intent.getIntExtra("be.mt.cherry.syncinterval", 0);
        Intent syncServiceIntent = new Intent(context, SyncService.class);
        syncServiceIntent.putExtra("be.mt.cherry.syncinterval", syncInterval);
        context.startService(syncServiceIntent);

    }
}
