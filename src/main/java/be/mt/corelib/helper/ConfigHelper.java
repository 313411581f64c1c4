package be.mt.corelib.helper;

import android.content.Context;

import be.mt.cherry.R;

/**
 * Reads feature switches from the build configuration resources.
 */
public class ConfigHelper {

    /**
     * True when the voice quality indicator is on; ConnectionService then runs the network test.
     */
    public static boolean hasVQI(Context context) {
        return context.getResources().getBoolean(R.bool.config_feature_vqi);
    }

    /**
     * True when the indicator is also shown before a call. It shows the network test result, so it
     * needs the indicator itself to be on.
     */
    public static boolean hasPreCallVQI(Context context) {
        return hasVQI(context) && context.getResources().getBoolean(R.bool.config_feature_vqi_precall);
    }
}
