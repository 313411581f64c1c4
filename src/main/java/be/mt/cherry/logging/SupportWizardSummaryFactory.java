/*
 * Builds a SupportWizardSummary from the current time, local IP, app settings and Wi-Fi state,
 * leaving the failure fields and remote IP empty.
 */
package be.mt.cherry.logging;

import android.content.Context;

import be.mt.cherry.R;
import be.mt.cherry.settings.Settings;
import be.mt.cherry.util.NetworkUtil;

/**
 * SupportWizardSummaryFactory is a class that retrieves all the information for a SupportWizardSummary
 */
public class SupportWizardSummaryFactory {

	public static SupportWizardSummary createSupportWizardSummary(Context context) {
		SupportWizardSummary sws = new SupportWizardSummary();
		
		// This millisecond time also becomes the row key in LogDBHelper, so two summaries made in
		// the same millisecond collide.
		sws.timestamp = System.currentTimeMillis();
		
		sws.failedTestName = "";
		sws.extraFailedInfo = "";
		
		sws.localIp = NetworkUtil.getLocalIp(context);
		sws.remoteIp = "";
		sws.usedPort = 5060;
		
		// Inverts the disabled flag, so true means handover is enabled.
		sws.settingsHoEnabled = Settings.get(context).isHandoverDisabled() == false;
		sws.settingsAutoStart = Settings.get(context).isStartOnBootEnabled();
		// True only when the current GSM permission string equals the always option from
		// resources.
		sws.settingsWifiDirect = Settings.currentGSMConnectionPermission(context).equals(context.getString(R.string.config_call_permission_always));
		
		// wifi stuff
		sws.wifiBssid = NetworkUtil.getWifiBssid(context);
		sws.wifiEssid = NetworkUtil.getWifiEssid(context);
		sws.wifiSignalStrength = NetworkUtil.getWifiRssi(context);
		
		return sws;
	}
	
}
