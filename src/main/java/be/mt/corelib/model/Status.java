/*
 * An immutable state with an optional reason and code. It can be created only through the three
 * factory methods, because the constructor is private.
 */
package be.mt.corelib.model;

public class Status {

    /**
     * An active status carries no reason or code; both are null.
     */
    public static Status getActiveStatus() {
        return new Status(State.ACTIVE, null, null);
    }

    public static Status getInactiveStatus(String reason, String code) {
        return new Status(State.INACTIVE, reason, code);
    }

    /**
     * Reason and code are stored as given, null included.
     */
    public static Status getPendingStatus(String reason, String code) {
        return new Status(State.PENDING, reason, code);
    }

    private final State mState;
    private final String mReason;
    private final String mCode;

    private Status(State state, String reason, String code) {
        mState = state;
        mReason = reason;
        mCode = code;
    }

    public State getState() {
        return mState;
    }

    public String getReason() {
        return mReason;
    }

    public String getCode() {
        return mCode;
    }

    public enum State {
        ACTIVE,
        INACTIVE,
        PENDING
    }
}
