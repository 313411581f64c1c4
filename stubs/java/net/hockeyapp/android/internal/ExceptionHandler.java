/*
 * Stand-in for the HockeySDK crash reporter (a crash-reporting service; the SDK version this code
 * was written against is not published). It sends nothing anywhere.
 */
package net.hockeyapp.android.internal;

import android.util.Log;

import net.hockeyapp.android.CrashManagerListener;

public class ExceptionHandler {

    private static final String TAG = "ExceptionHandler";

    /**
     * Only writes the exception to the log; nothing is stored or sent.
     */
    public static void saveException(Throwable exception, CrashManagerListener listener) {
        Log.w(TAG, "Exception saved for crash reporting", exception);
    }
}
