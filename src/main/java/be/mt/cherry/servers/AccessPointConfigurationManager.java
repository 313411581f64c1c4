/*
 * Keeps one stored configuration record per Wi-Fi access point, keyed by its BSSID, and creates
 * and saves a record the first time a BSSID is seen. getCurrentAccessPointConfiguration asks
 * NetworkUtil for the connected access point's BSSID and looks it up. It falls back to an unsaved
 * default when there is no Wi-Fi or no BSSID. testAndUpdateAccessPointConfiguration probes ports
 * through ServerPingChecker, writes the chosen SIP and RTP ports into the given record and saves
 * it.
 */
package be.mt.cherry.servers;

import android.content.Context;

import be.mt.cherry.util.NetworkUtil;
import be.mt.corelib.db.DatabaseAccess;
import be.mt.corelib.model.AccessPointConfiguration;
import be.mt.corelib.util.DebugLog;

public class AccessPointConfigurationManager {
	private static String BSSID_KEY = "BSSID";
	private final Context context;
	private DatabaseAccess<AccessPointConfiguration> database;

	public AccessPointConfigurationManager(Context context) {
		this.context = context;
		database = new DatabaseAccess<AccessPointConfiguration>(context, AccessPointConfiguration.class);
	}

	public AccessPointConfiguration getAccessPointConfiguration(String bssid) {
		AccessPointConfiguration result;
		if (bssid == null) {
			result = null;
		} else {
			// A miss creates the row at once, so later calls for the same BSSID return the stored
			// record. Copying the id from create lets a later update address that row.
			result = database.getByKeyAndValue(BSSID_KEY, bssid);
			if (result == null) {
				result = new AccessPointConfiguration(bssid);
				long id = database.create(result);
				result.id = id;
			}
		}
		return result;
	}

	public void updateAccessPointConfiguration(AccessPointConfiguration configuration) {
		database.update(configuration);
	}

	public AccessPointConfiguration getCurrentAccessPointConfiguration() {
		AccessPointConfiguration result = null;
		if (NetworkUtil.hasWifi(context)) {
			String bssid = NetworkUtil.getWifiBssid(context);
			result = getAccessPointConfiguration(bssid);
		}
		if (result == null) {
			result = getDefaultAccessPointConfiguration();
		}
		return result;
	}

	public AccessPointConfiguration testAndUpdateAccessPointConfiguration(AccessPointConfiguration configuration) {
		ServerPingChecker checker = new ServerPingChecker(context);
		// These defaults (RTP 4000, SIP 6060) survive whenever probing fails. The SIP search runs
		// first, and if it throws, findRtpPort is never called, so RTP also stays 4000.
		int port = 4000;
		int sipport = 6060;
		try {
			sipport = checker.findSipPort();
			port = checker.findRtpPort();
		} catch (PortNotFoundException e) {
			DebugLog.e("no suitable sip port found");
		}
		configuration.preferredRtpPort = port;
		configuration.preferredSipPort = sipport;
		updateAccessPointConfiguration(configuration);
		return configuration;
	}

	/**
	 * The default record is never written to the database, so updates to it only last while the
	 * object is held.
	 */
	private AccessPointConfiguration getDefaultAccessPointConfiguration() {
		AccessPointConfiguration apconfig = new AccessPointConfiguration();
		return apconfig;
	}
}
