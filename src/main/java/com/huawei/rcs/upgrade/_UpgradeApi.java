package com.huawei.rcs.upgrade;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Broadcasts the upgrade replies that _LoginApi receives. init must run first.
 */
public class _UpgradeApi {
    private static LocalBroadcastManager mLocalBroadcastManager = null;

    static void init(Context context) {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    /**
     * A newer version is available: its version, two download URLs with their MD5 sums, whether
     * the upgrade is forced, and the change description.
     */
    public static void toBroadcastUpgradeInfo(String newVersion, String url1, String md51, String url2,
            String md52, int upgradeForceTag, String chgdes) {
        Intent intent = new Intent("com.huawei.rcs.upgrade.UPGRADE_INFO");
        intent.putExtra("new_version", newVersion);
        intent.putExtra("url1", url1);
        intent.putExtra("md51", md51);
        intent.putExtra("url2", url2);
        intent.putExtra("md52", md52);
        intent.putExtra("force_tag", upgradeForceTag);
        intent.putExtra("change_description", chgdes);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * No upgrade information: result 0, 1 or 255 as mapped by _LoginApi.
     */
    public static void toBroadcastResult(int result) {
        Intent intent = new Intent("com.huawei.rcs.upgrade.UPGRADE_RESULT");
        intent.putExtra("result", result);
        mLocalBroadcastManager.sendBroadcast(intent);
    }
}
