/*
 * Gathers build, device and app version strings once, at construction, from string resources,
 * Build constants and the secure Android ID. Every field except locale is final.
 */
package be.mt.corelib.model;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import be.mt.cherry.R;

import java.util.Locale;

public class AppInfo {

    public final String flavour;
    public final String versionNumber;
    public final String prefixedVersion;
    public final String versionName;
    public final String displayVersion;
    public final String platform;
    public final String manufacturer;
    public final String model;
    public final String modelName;
    public final String osVersion;
    public final String uniqueDeviceId;
    public final String accountType;

    /**
     * Not final, and read once from the default locale, so it does not follow later locale changes
     * unless it is reassigned.
     */
    public String locale;

    public AppInfo(Context context) {
        flavour = context.getString(R.string.config_version_flavor);
        versionNumber = context.getString(R.string.config_version_tag);
        displayVersion = context.getString(R.string.config_displayed_version);
        platform = context.getString(R.string.config_version_prefix);
        accountType = context.getString(R.string.config_account_type);

        // Built from the resource values above, so those must be read first. For example, flavour
        // "prod" and tag "1.2" give "prod-1.2", and platform "android" makes prefixedVersion
        // "android-prod-1.2".
        versionName = flavour + "-" + versionNumber;
        prefixedVersion = platform + "-" + versionName;
        locale = Locale.getDefault().toString();
        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;
        modelName = Build.MANUFACTURER + " " + Build.PRODUCT;
        osVersion = platform + "-" + Build.VERSION.RELEASE;
        uniqueDeviceId = getUniqueDeviceId(context);
    }

    private String getUniqueDeviceId(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Appending flavour makes the same device give a different id for each flavour. A null ID
        // gives an empty string instead.
        return (deviceId == null) ? "" : deviceId + flavour;
    }
}
