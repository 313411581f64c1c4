/*
 * Builds the SipSettings for a SIP session from several sources: the native-log debug flag, stored
 * credentials, integer and boolean app resources, the current Wi-Fi access point's port
 * preferences, the sorted SIP server list, the TURN setting and the echo-canceller preference.
 * Each call reads these sources again and returns a new object, so changes take effect the next
 * time settings are created.
 */
package com.bw.sip;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import be.mt.cherry.R;
import be.mt.cherry.servers.AccessPointConfigurationManager;
import be.mt.cherry.servers.ServerManagerImpl;
import be.mt.cherry.settings.Settings;
import be.mt.cherry.util.CherryUtils;
import be.mt.cherry.util.NetworkUtil;
import be.mt.corelib.application.BaseApplication;
import be.mt.corelib.model.AccessPointConfiguration;
import be.mt.corelib.util.DebugLog;

public class SipSettingsFactory {

    public static final int LOG_LEVEL_ON = 4;

    public static final int LOG_LEVEL_OFF = 0;

    public static SipSettings createSipSettings(Context context) {
        SipSettings settings = new SipSettings(context);
        settings.logConsoleLevel = DebugLog.nativeLogsEnabled(context) ? LOG_LEVEL_ON : LOG_LEVEL_OFF;

        settings.setUser(CherryUtils.getUsername(context));
        settings.setPass(CherryUtils.getPassword(context));

        settings.setCountryTone(context.getResources().getInteger(R.integer.config_feature_country_tone));
        settings.setVCQThreshold(context.getResources().getInteger(R.integer.config_feature_vqc_threshold_red),
                context.getResources().getInteger(R.integer.config_feature_vqc_threshold_orange));

        // Off Wi-Fi, rtpPort and port are not assigned here, so they keep whatever values the
        // SipSettings constructor gives them.
        if (NetworkUtil.hasWifi(context)) {
            // If we're going to wifi, we allow specifying different ports on different access points
            AccessPointConfigurationManager apcManager = new AccessPointConfigurationManager(context);
            AccessPointConfiguration configuration = apcManager.getCurrentAccessPointConfiguration();
            // Without a stored configuration for the current access point, the code falls back to
            // RTP port 4000 and SIP port 6060.
            if (configuration == null) {
                settings.rtpPort = 4000;
                settings.port = 6060;
            } else {
                settings.rtpPort = configuration.preferredRtpPort;
                settings.port = configuration.preferredSipPort;
            }
        }

        ServerManagerImpl serverManager = new ServerManagerImpl(context);
        settings.setDomain(serverManager.getSortedSipServers());

        boolean turnFeatureEnabled = context.getResources().getBoolean(R.bool.config_feature_turn);
        boolean turnSettingEnabled = context.getResources().getBoolean(R.bool.config_feature_turn_setting);
        // When the user-facing TURN setting exists, the stored user choice decides and
        // config_feature_turn is ignored. Otherwise the build-time feature flag alone decides.
        if (turnSettingEnabled) {
            settings.useTurn = Settings.get(context).isTurnEnabled();
        } else {
            settings.useTurn = turnFeatureEnabled;
        }

        settings.userAgent = BaseApplication.App.AppInfo.prefixedVersion;

        SharedPreferences myPreference = PreferenceManager.getDefaultSharedPreferences(context);
        // Echo cancellation stays off when the preference was never stored.
        settings.useEchoCanceller = myPreference.getBoolean("callsettings.echo", false);

        DebugLog.d("Creating sipsettings with echocancellation turned " + (myPreference.getBoolean("callsettings.echo", false) ? "on" : "off"));
        return settings;
    }
}
