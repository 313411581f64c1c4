/*
 * Turns connectivity changes into sticky EventBus events of type EConnectionState. On creation it
 * listens for the system connectivity broadcast to report Wi-Fi state and, when
 * ConfigHelper.hasVQI is true, also listens locally for the result of a NetworkTestService run
 * that it starts itself. onDestroy removes both receivers and sends that service a cancel action.
 * Activities bind through LocalBinder, and onBind records whether the bind comes from the first
 * activity.
 */
package be.mt.corelib.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import be.mt.cherry.util.NetworkUtil;
import be.mt.corelib.helper.ConfigHelper;
import be.mt.corelib.util.DebugLog;

import de.greenrobot.event.EventBus;

public class ConnectionService extends Service {
    public final static int WIFI_CHECK = 0;
    public final static int NETWORK_CHECK = 1;
    public static final String FIRST_ACTIVITY_CALL = "firstActivityCall";
    /**
     * Set from the binding intent in onBind, which the system calls after onCreate.
     */
    private boolean firstActivityCall = true;

    /**
     * All four states share one event class, and EventBus keeps one sticky event per class, so a
     * later network result replaces a Wi-Fi one and a subscriber that registers late sees only the
     * most recent state of either kind.
     */
    private EventBus mEventBus = EventBus.getDefault();

    @Override
    public void onCreate() {
        super.onCreate();

        // Registered unconditionally here and unregistered unconditionally in onDestroy, so the
        // two calls must stay paired.
        registerReceiver(wifiBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // if VQI is enabled
        if (ConfigHelper.hasVQI(this) && firstActivityCall) {
            // Registering before starting the test means the ACTION_RESULT broadcast cannot be
            // sent before a receiver is listening, since LocalBroadcastManager drops broadcasts
            // that have no registered receiver.
            LocalBroadcastManager.getInstance(this).registerReceiver(networkBroadcastReceiver,
                    new IntentFilter("be.mt.corelib.ACTION_RESULT"));

            /* start intent service
            * first start network test
            */
            Intent intent = new Intent(this, NetworkTestService.class);
            intent.setAction("be.mt.corelib.ACTION_RUN");
            startService(intent);
        }
    }

    private BroadcastReceiver wifiBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any connectivity change, including a mobile-data one, re-reads the Wi-Fi state, so
            // the same state may be posted several times in a row.
            boolean hasWifiConnection = (NetworkUtil.getWifiConnectionState(context) == NetworkUtil.WifiConnectionState.CONNECTED);

            if (hasWifiConnection) {
                mEventBus.postSticky(EConnectionState.eWifiConnected);
            } else {
                mEventBus.postSticky(EConnectionState.eWifiDisconnected);
            }
        }
    };

    private BroadcastReceiver networkBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A result intent without the error extra defaults to true and is therefore reported
            // as eNetworkDisConnected.
            boolean hasActiveNetwork = !intent.getBooleanExtra("be.mt.corelib.RESULT_HAS_ERROR", true);

            if (hasActiveNetwork) {
                mEventBus.postSticky(EConnectionState.eNetworkConnected);
            } else {
                mEventBus.postSticky(EConnectionState.eNetworkDisConnected);
            }

        }
    };

    public static enum EConnectionState {
        eWifiDisconnected,
        eWifiConnected,
        eNetworkConnected,
        eNetworkDisConnected
    }

    /**
     * Class used for the client Binder.
     */
    public class LocalBinder extends Binder {
        public ConnectionService getService() {
            // Return this instance of ConnectionService so clients can call public methods
            return ConnectionService.this;
        }
    }

    /**
     * One binder is shared by all clients; getService hands back this service instance directly,
     * which only works for clients in the same process.
     */
    private final IBinder mBinder = new LocalBinder();

    // Indicates whether onRebind should be used
    private static boolean mAllowRebind = false;

    @Override
    public IBinder onBind(Intent intent) {
        DebugLog.i(DebugLog.CATEGORY_CONNECTIONSERVICE, "onBind");

        // A binding intent without the extra counts as a first activity call.
        firstActivityCall = intent.getBooleanExtra(FIRST_ACTIVITY_CALL, true);
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        DebugLog.i(DebugLog.CATEGORY_CONNECTIONSERVICE, "onUnbind");

        // All clients have unbound with unbindService()
        // True if you would like onRebind() to be called when clients re-connect
        return mAllowRebind;
    }

    @Override
    public void onRebind(Intent intent) {
        DebugLog.i(DebugLog.CATEGORY_CONNECTIONSERVICE, "onRebind");
    }

    @Override
    public void onDestroy() {
        DebugLog.e(DebugLog.CATEGORY_CONNECTIONSERVICE, "onDestroy");

        unregisterReceiver(wifiBroadcastReceiver);

        // Same condition as onCreate, where firstActivityCall is always still true.
        if (ConfigHelper.hasVQI(this)) {
            if (networkBroadcastReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(networkBroadcastReceiver);
                Intent intent = new Intent(this, NetworkTestService.class);
                // The cancel request reaches NetworkTestService as a new start intent, the same
                // way the run action was delivered in onCreate.
                intent.setAction("be.mt.corelib.ACTION_CANCEL");
                startService(intent);
            }
        }

        super.onDestroy();
    }
}
