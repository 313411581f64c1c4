package be.mt.cherry.servers;

import android.content.Context;

import be.mt.cherry.util.CherryUtils;
import be.mt.corelib.helper.VersionHelper;
import be.mt.corelib.manager.ServerPlatformManager;
import be.mt.corelib.model.OspreyServer;

import java.util.ArrayList;

/**
 * This class supplies url's for the servers. Preferably, use the <code>get(Context)</code> static
 * method to get an instance of this class. Urls with parameters fill in current values of the settings for the
 * <code>Context</code> parameter.
 */
public class Urls {

	private static final String URL_OSPREY_LIST_1 = "https://lists.osprey-one.example/ospreylist.json";
	private static final String URL_OSPREY_LIST_2 = "https://lists.osprey-two.example/ospreylist.json";
	private static Urls instance;

	private static final String HTTPS_PREFIX = "https://";
	public Context context;
	private final ServerPlatformManager platformManager;

	/**
	 * Example: get(a) twice returns the same instance, get(b) replaces it, and a later get(a)
	 * replaces it again.
	 */
	public static Urls get(Context context) {
		Urls result;
		if (instance == null) {
			instance = new Urls(context);
			result = instance;
		} else {
			if (!instance.context.equals(context)) {
				instance = new Urls(context);
			}
			result = instance;
		}
		return result;
	}

	private Urls(Context context) {
		this.context = context;
		platformManager = new ServerPlatformManager(context);
	}

	public ArrayList<String> getUrlRpcServers() {
		return getRPCUrl("/client/api");
	}

	public String getUrlTCS() {
		return HTTPS_PREFIX + platformManager.getOsprey() + "/whl/tcs/";
	}

	public String getUrlSupport() {
		return HTTPS_PREFIX + platformManager.getOsprey() + "/whl/support/";
	}

	public String getUrlInviteFriend() {
		return HTTPS_PREFIX + platformManager.getOsprey() + "/whl/invite/";
	}

	public String getUrlTermsAndConditions(String username, String flavour) {
		// The username and flavour are appended to the query string as given.
		return getUrlTCS() + "?userid=" + username + "&flavour=" + flavour;

	}

	public String getUrlTermsAndConditions() {
		// Fills in the current username and app flavour read for the stored context.
		return getUrlTermsAndConditions(CherryUtils.getUsername(context), VersionHelper.getAppFlavour(context));
	}

	public ArrayList<String> getOspreyListUrls() {
		ArrayList<String> result = new ArrayList<String>();
		result.add(URL_OSPREY_LIST_1);
		result.add(URL_OSPREY_LIST_2);
		return result;
	}

	// ///////
	// private ///
	// ///////
	private ArrayList<String> getRPCUrl(String rpc) {
		ArrayList<String> result = new ArrayList<String>();
		ArrayList<OspreyServer> ospreys = platformManager.getOspreys(context);
		if (ospreys != null) {
			for (OspreyServer osprey : ospreys) {
				result.add(HTTPS_PREFIX + osprey.url + rpc);
			}
		}
		return result;
	}
}
