/*
 * Stores port preferences for one access point, keyed by BSSID, with a timestamp that says when
 * they must be tested again.
 */
package be.mt.corelib.model;

import com.j256.ormlite.field.DatabaseField;

public class AccessPointConfiguration extends JacksonModel {

    @DatabaseField(generatedId = true) public long id;
    @DatabaseField public String BSSID = "";
    @DatabaseField public int preferredRtpPort = 4000;
    @DatabaseField public int preferredSipPort = 6060;
    @DatabaseField public long lastCheck = 0;

    /**
     * 24*60*60*1000 = 86,400,000 ms, which is one day.
     */
    private static final long CHECK_EXPIRY = 24 * 60 * 60 * 1000;

    public AccessPointConfiguration() {}

    public AccessPointConfiguration(String BSSID) {
        this.BSSID = BSSID;
    }

    /**
     * A lastCheck of 0, the default, makes a new entry due for a retest at once.
     */
    public boolean needsRetest() {
        return System.currentTimeMillis() - lastCheck > CHECK_EXPIRY;
    }
}
