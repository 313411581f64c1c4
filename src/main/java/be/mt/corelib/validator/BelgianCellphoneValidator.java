/*
 * Checks whether a text value, once reduced to its digits, is the country code 32 followed by nine
 * digits starting with 4. The error message comes from a string resource through the Validator
 * base class.
 */
package be.mt.corelib.validator;

import android.content.Context;

import be.mt.cherry.R;

import com.throrinstudio.android.library.validator.Validator;

public class BelgianCellphoneValidator extends Validator {
	protected int mErrorMessage = R.string.error_number_not_valid;
	
	public BelgianCellphoneValidator (Context context) {
		super (context);
	}
	
	@Override
	public boolean isValid (Object value) {
		boolean result = false;
		
		if (null != value) {
			// Removes every non-digit and then any leading zeros, so "+32 470 12 34 56" and
			// "0032470123456" both become "32470123456". After 32 is removed this leaves
			// "470123456", which is valid. A value that is not a CharSequence throws
			// ClassCastException.
			String test = ((CharSequence) value).toString().replaceAll("[^\\d]", "").replaceAll("^0+", "");
			if (test.startsWith("32")) {
				test = test.replaceAll("^32", "");
				if (test.length() == 9 && test.startsWith("4")) {
					result = true;
				}
			}
		}
		
		return result;
	}
	
	@Override
	public String getMessage () {
		return this.mContext.getString (this.mErrorMessage);
	}
}
