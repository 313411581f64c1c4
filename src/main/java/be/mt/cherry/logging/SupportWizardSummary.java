/*
 * Holds the support wizard's network and settings snapshot as public fields, serialized whole by
 * LogDBHelper; strings default to empty, signal strength to -1 and port to 0.
 */
package be.mt.cherry.logging;

import java.io.Serializable;

/**
 * SupportWizardSummary is an object containing the information the support wizard can collect.
 */
public class SupportWizardSummary implements Serializable {
	private static final long serialVersionUID = -1015800530434225396L;
	
	public long timestamp;
	
	public String failedTestName = "";
	public String extraFailedInfo = "";
	
	public String wifiEssid = "";
	public String wifiBssid = "";
	public int wifiSignalStrength = -1;
	
	public String localIp = "";
	public String remoteIp = "";
	public int usedPort = 0;
	
	public boolean settingsHoEnabled = false;
	public boolean settingsAutoStart = false;
	public boolean settingsWifiDirect = false;
	
}
