package be.mt.corelib.helper;

import android.content.Context;
import android.content.SharedPreferences;

import be.mt.cherry.R;
import be.mt.corelib.util.DebugLog;

/**
 * Helper class for the hold logic.
 */
public class HoldHelper {

    private static final String PREFS_NAME = "hold_preferences";
    private static final String HOLD = "HOLD";

    /**
     * Writes with commit(), which is synchronous, so an isOnHold call right after this returns the
     * new value.
     */
    public static void setOnHold(Context context, boolean onHold) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean(HOLD, onHold);

      // Commit the edits!
        editor.commit();
    }

    /**
     * Returns false when the flag has never been stored.
     */
    public static boolean isOnHold(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        DebugLog.d(DebugLog.CATEGORY_TESTING, "isOnHold: " + settings.getBoolean(HOLD, false));
        return settings.getBoolean(HOLD, false);
    }

    /**
     * Retrieve the time-out in milliseconds before enabling hold.
     *
     * @param context
     */
    public static final int getTimeoutBeforeEnablingHold(Context context) {
        // configured in seconds, returned in milliseconds
        return context.getResources().getInteger(R.integer.config_timeout_before_enabling_hold)*1000;

    }
}
