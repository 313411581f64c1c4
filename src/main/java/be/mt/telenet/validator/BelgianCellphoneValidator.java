/*
 * Validates Belgian mobile numbers by reducing the input to its national digits, and adds simple
 * length and prefix checks on raw dialer strings.
 */
package be.mt.telenet.validator;

import android.content.Context;

public class BelgianCellphoneValidator extends be.mt.corelib.validator.BelgianCellphoneValidator {
	
	public BelgianCellphoneValidator(Context c) {
		super(c);
	}

	@Override
	public boolean isValid(Object value) {
		if (value == null) {
			return false;
		}
		// Example: "+32 475 12 34 56" becomes "32475123456", has no leading zeros, drops "32" to
		// give "475123456", which has nine digits and starts with 4, so it passes. A
		// non-CharSequence value throws ClassCastException.
		String telenumber = ((CharSequence) value).toString().replaceAll("[^\\d]", "").replaceAll("^0+", "").replaceAll("^32", "");
		return (telenumber.length() == 9 && telenumber.startsWith("4"));
	}
	
	public boolean isVoiceMail(String dialerString) {
		return dialerString.length() == 4;
	}
	
	public boolean isEmergencyCall(String dialerString) {
		return dialerString.length() == 3;
	}

	public boolean isPremiumNumber(String dialerString) {
		return dialerString.startsWith("070");
	}
	
	@Override
	public String getMessage() {
		return mContext.getString(mErrorMessage);
	}
}
