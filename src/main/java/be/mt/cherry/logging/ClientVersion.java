package be.mt.cherry.logging;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import be.mt.cherry.Global;
import be.mt.corelib.helper.VersionHelper;
import be.mt.corelib.manager.GlobalManager;
import be.mt.corelib.util.DebugLog;

import java.util.Locale;

import org.alexd.jsonrpc.JSONRPCException;

/**
 * ClientVersion reports the platform, model, os, version and language of the client to the server in a separate thread.
 */
public class ClientVersion {

	/**
	 * the key for the preferences.
	 */
	public static final String KEY_CLIENT_LANGUAGE = "KEY_CLIENT_LANGUAGE";

	/**
	 * Reports everything to the server.
	 * 
	 * @param c android context
	 */
	public static void reportAll(Context c) {
		final Context context = c;
		final String platform = VersionHelper.getPlatform(context);
		final String manufacturer = Build.MANUFACTURER;
		final String model = Build.MODEL;
		final String os = platform + "-" + Build.VERSION.RELEASE;
		final String version = VersionHelper.getVersionName(context);
		// Language and country joined by an underscore, e.g. "nl_BE". With no country set, the
		// value ends in a bare underscore.
		final String language = Locale.getDefault().getLanguage() + "_"
				+ Locale.getDefault().getCountry();
		SharedPreferences p = Global.getPrefs(context);
		// Saved synchronously before the report thread starts, so the stored language is updated
		// even when the report fails.
		p.edit().putString(KEY_CLIENT_LANGUAGE, language).commit();
		
		// The network call runs off the caller's thread. A failure is only logged and is not
		// retried here.
		Thread t = new Thread(new Runnable() {
			public void run() {
				GlobalManager mgr = new GlobalManager(context);
				try {
					mgr.reportClientVersionEx(platform, version, manufacturer, model, os, language);
				} catch (JSONRPCException e) {
					DebugLog.e("failed reporting client version", e);
				}
			}
		});
		t.start();

	}

}
