/*
 * Maps a SIP response code to an ErrorType, checking a few fixed codes first, then the client and
 * service code arrays from resources, then broad numeric ranges. Because the order decides, a code
 * listed in both client_sip_codes and non_error_sip_codes is classified CLIENT.
 */
package be.mt.telenet.strategy;

import android.content.Context;

import be.mt.corelib.strategy.SipErrorStrategy;
import be.mt.telenet.R;

public class SipErrorTelenetStrategy implements SipErrorStrategy{
 	
	@Override
	public ErrorType getErrorType(Context context, int errorCode) {
		// Example: 486, if it is in no resource array, passes every earlier test and lands in the
		// 400 to 499 range as CLIENT, while 302 is below 400 and returns NO_ERROR.
		return (errorCode == 516) ? ErrorType.NOT_VERIFIED :
			(errorCode == 518) ? ErrorType.USER_SUSPENDED :
			(errorCode == 401) ? ErrorType.UNAUTHORIZED :
			(errorCode == 481) ? ErrorType.CALLEE_HANGUP : 
			(errorCode == 452) ? ErrorType.MAX_CALL_DURATION_REACHED :
			isClientMessageCode(context, errorCode) ? ErrorType.CLIENT :
			isServiceMessageCode(context, errorCode) ? ErrorType.SERVER :
			(errorCode < 400 || errorCode >= 700 || isNoErrorCode(context, errorCode)) ? ErrorType.NO_ERROR :
			(errorCode >= 400 && errorCode < 500) ? ErrorType.CLIENT : 
			(errorCode >= 500 && errorCode < 600) ? ErrorType.SERVER : 
			(errorCode >= 600 && errorCode < 700) ? ErrorType.GLOBAL :
			ErrorType.ERROR;
	}
    
	private boolean isClientMessageCode(Context context, int sipCode){
		return isInArray(context, sipCode, R.array.client_sip_codes);
	}
	
	private boolean isServiceMessageCode(Context context, int sipCode){
		return isInArray(context, sipCode, R.array.service_sip_codes);
	}
	
	private boolean isNoErrorCode(Context context, int sipCode){
		return isInArray(context, sipCode, R.array.non_error_sip_codes);
	}
	
	/**
	 * Linear scan of the resource int array, which is reloaded on each call; an empty array
	 * returns false.
	 */
	private boolean isInArray(Context context, int sipCode, int arrayId){
		int[] clientCodes = context.getResources().getIntArray(arrayId);
		for (int code : clientCodes){
			if (code == sipCode) {
				return true;
			}
		}
		return false;
	}
}
