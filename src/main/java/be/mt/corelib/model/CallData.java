package be.mt.corelib.model;

import android.os.SystemClock;

/**
 * State of the current call. direction: 2 outgoing (CallService.call), 5 incoming (set by
 * InCallActivity when the invite arrives).
 */
public class CallData {

    private static final int DIRECTION_INCOMING = 5;

    private String mNumber;
    private String mCallerName;
    private int mDirection;
    private boolean mMuted;
    private boolean mOnHold;
    private boolean mRejectedIncomingCall;

    /**
     * Elapsed-realtime marks in ms; 0 while the call has not started or not ended.
     */
    private long mStartTime;
    private long mEndTime;

    public void setData(String number, int direction) {
        mNumber = number;
        mDirection = direction;
    }

    public String getNumber() {
        return mNumber;
    }

    public String getCallerName() {
        return mCallerName;
    }

    public void setCallerName(String callerName) {
        mCallerName = callerName;
    }

    public boolean isMuted() {
        return mMuted;
    }

    public void setMuted(boolean muted) {
        mMuted = muted;
    }

    public boolean isOnHold() {
        return mOnHold;
    }

    public void setOnHold(boolean onHold) {
        mOnHold = onHold;
    }

    public boolean isRejectedIncomingCall() {
        return mRejectedIncomingCall;
    }

    public void setRejectedIncomingCall(boolean rejectedIncomingCall) {
        mRejectedIncomingCall = rejectedIncomingCall;
    }

    public void startCall() {
        mStartTime = SystemClock.elapsedRealtime();
        mEndTime = 0;
    }

    public void endCall() {
        if (mStartTime != 0 && mEndTime == 0) {
            mEndTime = SystemClock.elapsedRealtime();
        }
    }

    public boolean isCallStarted() {
        return mStartTime != 0;
    }

    /**
     * An incoming call that was never answered and not rejected by the user.
     */
    public boolean isMissed() {
        return mDirection == DIRECTION_INCOMING && !isCallStarted() && !mRejectedIncomingCall;
    }

    /**
     * Whole seconds from start to end, or to now while the call runs; 0 before the start.
     */
    public long getDuration() {
        if (!isCallStarted()) {
            return 0;
        }
        long end = (mEndTime != 0) ? mEndTime : SystemClock.elapsedRealtime();
        return (end - mStartTime) / 1000;
    }
}
