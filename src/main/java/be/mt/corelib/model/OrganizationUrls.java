/*
 * Holds server-supplied help and account URLs as a single ORMLite row with the fixed id 1. It can
 * build the devices URL for the stored fixed-line number.
 */
package be.mt.corelib.model;

import android.content.Context;

import be.mt.cherry.Global;
import be.mt.corelib.util.DebugLog;

import com.j256.ormlite.field.DatabaseField;

public class OrganizationUrls extends JacksonModel {

    public static final int ORGANIZATION_URLS_ID = 1;

    @DatabaseField(id = true)
    public int id = ORGANIZATION_URLS_ID;

    @DatabaseField public String FAQ_URL;
    @DatabaseField public String API_CALLBACK;
    @DatabaseField public String HELP_URL;
    @DatabaseField public String PASSWORD_URL;
    @DatabaseField public String DEVICES_URL;
    @DatabaseField public String ONLINE_HELP;

    private final String BELGIAN_PREFIX = "+32";
    private final String LEADING_ZERO = "0";

    /**
     * Returns DEVICES_URL unchanged, possibly null, when it is null or when no
     * PREFERENCES_FIXED_LINE value is stored. Otherwise every "+32" in the number becomes "0", so
     * "+3221234567" gives DEVICES_URL + "?identifier=021234567".
     */
    public String getFixedLineDevicesUrl(Context context) {
        if (DEVICES_URL != null) {

            String fixedLine = Global.getPrefs(context).getString("PREFERENCES_FIXED_LINE", null);

            if (fixedLine != null) {
                DebugLog.d("Carrier my devices url: "+DEVICES_URL+"?identifier="+fixedLine);
                fixedLine = fixedLine.replace(BELGIAN_PREFIX, LEADING_ZERO);
                return DEVICES_URL + "?identifier=" + fixedLine;
            }
        }

        return DEVICES_URL;
    }
}
