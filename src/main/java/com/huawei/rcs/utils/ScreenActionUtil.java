/*
 * Keeps one process-wide flag that is true only when the screen is on and this process's entry has
 * foreground importance. startChkScreenStatus creates the singleton, registers one receiver for
 * screen on, screen off and user present, and runs a first check; each of those broadcasts reruns
 * onForegroundChk, which overwrites the flag that getbLastOnForeground returns. The flag is only
 * as fresh as the last check, and it stays false until a check has run.
 */
package com.huawei.rcs.utils;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.os.Process;

import java.util.List;

/**
 * Tracks whether the application is in the foreground: its process is the foreground one and the
 * screen is on. The state is checked again when the screen turns on or off or is unlocked.
 */
public class ScreenActionUtil {
    private static ScreenActionUtil instance = null;

    private final Context mContext;
    private BroadcastReceiver screenReceiver = null;
    private boolean bLastOnForeground = false;

    private ScreenActionUtil(Context context) {
        // Holding the application context keeps this long-lived singleton from holding whichever
        // activity or service first asked for it.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads can't build two instances; the context passed by any later
     * call is ignored.
     */
    public static synchronized ScreenActionUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenActionUtil(context);
        }
        return instance;
    }

    /**
     * Registers the screen receiver once; later calls keep the first one.
     */
    public static synchronized void startChkScreenStatus(Context context) {
        final ScreenActionUtil util = getInstance(context);
        if (util.screenReceiver != null) {
            return;
        }
        // The receiver treats all three actions alike: any of them simply reruns the full check.
        util.screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                util.onForegroundChk();
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        util.mContext.registerReceiver(util.screenReceiver, filter);
        // Checks once now, because no broadcast arrives until the screen state next changes.
        util.onForegroundChk();
    }

    public void onForegroundChk() {
        // Starts false, so a screen that is off, a missing system service, or a process absent
        // from the list all leave the flag false.
        boolean onForeground = false;
        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null && powerManager.isScreenOn()) {
            ActivityManager activityManager = (ActivityManager) mContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager == null ? null
                    : activityManager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    // Only this process's own entry matters, and the loop stops at the first entry
                    // with the same pid.
                    if (process.pid == Process.myPid()) {
                        // Only IMPORTANCE_FOREGROUND counts; a visible or service importance gives
                        // false.
                        onForeground = process.importance
                                == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                        break;
                    }
                }
            }
        }
        bLastOnForeground = onForeground;
    }

    public boolean getbLastOnForeground() {
        return bLastOnForeground;
    }
}
