// Stand-in for the native engine bindings: only the members the SDK calls, with no engine behind
// them. They return success codes, empty values or what the caller passes in.
package com.huawei.sci;

import android.content.Context;

public class SciAudioManager {
    public static void clearSdkCfg(Context mContext) {}
    public static void restoreSysCfg(Context mContext) {}
    public static void saveSdkCfg(Context mContext) {}
    public static void saveSysCfg(Context mContext) {}
}
