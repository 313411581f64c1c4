package be.mt.corelib.strategy;

import android.content.Context;

/**
 * Sorts the SIP code that ended a call into the kind of error the call screen reacts to.
 */
public interface SipErrorStrategy {

	public enum ErrorType {
		NO_ERROR,
		CLIENT,
		SERVER,
		GLOBAL,
		TIMEOUT,
		ERROR,
		USER_SUSPENDED,
		NOT_VERIFIED,
		UNAUTHORIZED,
		CALLEE_HANGUP,
		MAX_CALL_DURATION_REACHED
	}

	public ErrorType getErrorType(Context context, int errorCode);
}
