package be.mt.corelib.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * A SIP server host, stored in its own table. Sonar and Sapper servers share these columns.
 */
public class SipServer extends JacksonModel implements Comparable<SipServer> {

    @DatabaseField(generatedId = true) public long id;

    @DatabaseField public String url;

    /**
     * Ping time in ms set by ServerPingChecker; 0 until measured.
     */
    @DatabaseField public int delay;

    /**
     * Fastest first: a lower delay sorts before a higher one.
     */
    @Override
    public int compareTo(SipServer another) {
        return delay < another.delay ? -1 : (delay == another.delay ? 0 : 1);
    }
}
