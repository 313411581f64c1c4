/*
 * Stand-in for the HockeySDK crash reporter (a crash-reporting service; the SDK version this code
 * was written against is not published). It sends nothing anywhere.
 */
package net.hockeyapp.android;

/**
 * Callbacks of the crash reporter.
 */
public abstract class CrashManagerListener {

    /**
     * @return true to send found crash reports without asking the user
     */
    public abstract Boolean onCrashesFound();
}
