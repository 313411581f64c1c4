/*
 * Stand-in for the HockeySDK crash reporter (a crash-reporting service; the SDK version this code
 * was written against is not published). It sends nothing anywhere.
 */
package net.hockeyapp.android;

import android.content.Context;

/**
 * Keeps no stack traces and uploads nothing: there is no crash-reporting service to talk to.
 */
public class CrashManager {

    public static void register(Context context, String appIdentifier, CrashManagerListener listener) {
    }

    /**
     * @return the number of stored stack traces, always 0 here
     */
    public static int hasStackTraces(Context context) {
        return 0;
    }

    public static void submitStackTraces(Context context, CrashManagerListener listener) {
    }
}
