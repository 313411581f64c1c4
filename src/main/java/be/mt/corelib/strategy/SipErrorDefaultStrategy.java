package be.mt.corelib.strategy;

import android.content.Context;

import be.mt.cherry.constants.StatusCodes;

/**
 * Maps the codes StatusCodes names to their own error type and sorts all other codes by their SIP
 * class: 4xx CLIENT, 5xx SERVER, 6xx GLOBAL, anything outside 400-699 NO_ERROR.
 */
public class SipErrorDefaultStrategy implements SipErrorStrategy {

	@Override
	public ErrorType getErrorType(Context context, int errorCode) {
		return (errorCode == StatusCodes.SIP_CHERRY_NOT_VERIFIED) ? ErrorType.NOT_VERIFIED :
			(errorCode == StatusCodes.SIP_CHERRY_USER_SUSPENDED) ? ErrorType.USER_SUSPENDED :
			(errorCode == StatusCodes.SIP_UNAUTHORIZED) ? ErrorType.UNAUTHORIZED :
			(errorCode == StatusCodes.SIP_TRANSACTION_DOES_NOT_EXIST_ANYMORE) ? ErrorType.CALLEE_HANGUP :
			(errorCode == StatusCodes.SIP_CHERRY_MAX_MINUTES_REACHED) ? ErrorType.MAX_CALL_DURATION_REACHED :
			(errorCode == StatusCodes.SIP_REQUEST_TIMEOUT) ? ErrorType.TIMEOUT :
			(errorCode < 400 || errorCode >= 700) ? ErrorType.NO_ERROR :
			(errorCode < 500) ? ErrorType.CLIENT :
			(errorCode < 600) ? ErrorType.SERVER :
			ErrorType.GLOBAL;
	}
}
