/*
 * A stored server record whose natural order is by priority, so sorting a list puts priority 1
 * ahead of 2; ORMLite generates id on insert.
 */
package be.mt.corelib.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * XMPP server host.
 */
public class KeyholeServer extends JacksonModel implements Comparable<KeyholeServer> {

    @DatabaseField(generatedId = true) public long id;

    @DatabaseField public String url;

    @DatabaseField public int priority;

    /**
     * Ascending priority: 1 sorts before 2.
     */
    @Override
    public int compareTo(KeyholeServer another) {
        return priority < another.priority ? -1 : (priority == another.priority ? 0 : 1);
    }
}
