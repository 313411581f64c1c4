package com.huawei.rcs.utils;

import android.os.Build;

import com.huawei.rcs.log.LogApi;

/**
 * System information for the SDK's log and its version checks.
 */
public class SysInfoUtil {
    private static final String TAG = "SysInfoUtil";

    /**
     * Writes the memory figures of this process to the log.
     */
    public static void startPrintSysMemInfo() {
        Runtime runtime = Runtime.getRuntime();
        LogApi.d(TAG, "memory max:" + runtime.maxMemory() + " total:" + runtime.totalMemory()
                + " free:" + runtime.freeMemory());
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
