package be.mt.corelib.helper;

import android.content.Context;
import android.os.Build;

import be.mt.cherry.R;

/**
 * Everything here reads build configuration resources, except the two SDK level checks.
 */
@Deprecated
public class VersionHelper {

    /**
     * Assures the returned version contains a platform prefix.
     *
     * @param context
     * @param version
     * @return A version prefixed with a platform part.
     */
    public static String getPrefixedVersion(Context context, String version) {
        // A null version fails here with IllegalArgumentException before startsWith is reached.
        if (version == null) {
            throw new IllegalArgumentException("version can not be null");
        }
        String platform = context.getString(R.string.config_version_prefix);
        // Adds the prefix only once and only with its dash. With prefix "p", "p-1.2" is returned
        // as is, while "1.2" and "p1.2" become "p-1.2" and "p-p1.2".
        return version.startsWith(platform + "-") ? version : platform + "-" + version;
    }

    /**
     * Adds the platform prefix to the version string.
     */
    public static String getPrefixedVersion(Context context) {
        String platform = context.getString(R.string.config_version_prefix);
        // Unlike the overload above, this always prefixes, giving platform-flavour-tag.
        return platform + "-" + VersionHelper.getVersionName(context);
    }

    /**
     * Returns the application version as string (flavor + version nr).
     */
    public static String getVersionName(Context context) {
        String flavour = context.getString(R.string.config_version_flavor);
        String version = context.getString(R.string.config_version_tag);
        // For flavour "f" and tag "3" this gives "f-3".
        return flavour + "-" + version;
    }

    public static String getAppFlavour(Context context) {
        return context.getString(R.string.config_version_flavor);
    }

    public static String getVersionNumber(Context context) {
        return context.getString(R.string.config_version_tag);
    }

    /*
     * Version string for displaying version on screen; to be used on all screens
     */
    public static String getDisplayVersion(Context context) {
        return context.getString(R.string.config_displayed_version);
    }

    public static String getPlatform(Context context) {
        return context.getString(R.string.config_version_prefix);
    }

    /* Returns true if the device runs a version prior to Ice Cream Sandwich. */
    public static boolean isPreICS() {
        // API level 14 is Ice Cream Sandwich.
        return Build.VERSION.SDK_INT < 14;
    }

    /* Returns true if the device runs a version prior to HoneyComb. */
    public static boolean isPreHoneyComb() {
        // API level 11 is Honeycomb.
        return Build.VERSION.SDK_INT < 11;
    }

}
