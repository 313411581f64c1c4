/*
 * Reacts to each connectivity broadcast by reading the active network from ConnectivityManager and
 * passing the outcome to SysApi.NetUtils. It either reports a disconnect through
 * notifyNetDisconnect or a connection through netConnect(context, true). Nothing is stored between
 * broadcasts, so each decision uses only the current system state.
 */
package com.huawei.rcs.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciLog;

/**
 * 网络变化时监视
 *  
 */
public class NetworkConnectivityReceiver extends BroadcastReceiver {

    private static final String TAG = NetworkConnectivityReceiver.class.getName();

    public void onReceive(Context context, Intent intent) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();

        // Ethernet mode is checked first. When Ethernet is in use but not connected, a disconnect
        // is reported even if another network is active and available.
        if (SysApi.NetUtils.isUseEthernet() && !SysApi.NetUtils.isEtherNetConnected(context)) {
            SciLog.d(TAG, "Ethernet network connection change to unavailable");
            SysApi.NetUtils.notifyNetDisconnect(context);
        }
        else if (networkinfo != null && networkinfo.isAvailable()) {
            SciLog.d(TAG, "network connection change to available");
            SysApi.NetUtils.netConnect(context, true);
        }
        else {
            SciLog.d(TAG, "network connection change to unavailable");
            SysApi.NetUtils.notifyNetDisconnect(context);
        }
    }
}
