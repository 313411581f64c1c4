package com.huawei.rcs.upgrade;

import android.content.Context;

/**
 * Upgrade service of the SDK. Once init has run, upgrade replies from the server are broadcast
 * inside the process by _UpgradeApi.
 */
public class UpgradeApi {
    public static void init(Context context) {
        _UpgradeApi.init(context);
    }
}
