package com.huawei.rcs.client;

import android.content.Context;

/**
 * Settings service of the SDK. _LoginApi.initialApi starts it with the application context.
 */
public class SettingsApi {
    private static Context mContext = null;

    public static void initialApi(Context context) {
        mContext = context;
    }
}
