package be.mt.corelib.model;

/**
 * A calling identity, e.g. type "TEL" with a phone number as value.
 */
public class Identity {

    public final String type;
    public final String value;
    public final boolean current;
    public final boolean callable;
    public final boolean verified;

    public Identity(String type, String value) {
        this(type, value, false, false, false);
    }

    public Identity(String type, String value, boolean current, boolean callable, boolean verified) {
        this.type = type;
        this.value = value;
        this.current = current;
        this.callable = callable;
        this.verified = verified;
    }
}
