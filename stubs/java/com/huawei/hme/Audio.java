// Stand-in for the native engine bindings: only the members the SDK calls, with no engine behind
// them. They return success codes, empty values or what the caller passes in.
package com.huawei.hme;

import android.content.Context;

public class Audio {
    public static void onCreate(Context con) {}
    public static void onDestroy() {}
}
