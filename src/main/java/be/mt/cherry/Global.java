/*
 * Holds app-wide constants: a broadcast action name, preference keys for the account user,
 * password and id, an intent extra key and the wifi handover number. It also gives access to the
 * app's shared preferences.
 */
package be.mt.cherry;

import android.content.Context;
import android.content.SharedPreferences;

public class Global {
    public static final String ACTION_UPDATE_CONNECTIVITY = "be.mt.cherry.ACTION_UPDATE_CONNECTIVITY";

    public static final String PREF_USER = "account.user";
    public static final String PREF_PASS = "account.pass";
    public static final String PREF_EU_ID = "account.euid";

    private static String HANDOVER_WIFI = "transfer";
    
    static public String getHandoverWifiNumber(){
    	return HANDOVER_WIFI;
    }

    // Intent extra key
    public static final String RESULT_EXTRA_CHERRY_IGNORE = "result_extra_cherry_ignore";

    public static SharedPreferences getPrefs(Context context) {
        // The file name packageName + "_preferences" is the one Android's default shared
        // preferences use, so both read the same values.
        return context.getSharedPreferences(context.getPackageName() + "_preferences",
                        Context.MODE_PRIVATE);
    }

}
