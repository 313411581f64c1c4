/*
 * Accepts a CharSequence whose length is at least a fixed minimum. It reports a message formatted
 * from a string resource with that minimum, and setErrorMessage can replace that message.
 */
package be.mt.corelib.validator;

import android.content.Context;

import be.mt.cherry.R;

import com.throrinstudio.android.library.validator.Validator;

public class MinLengthValidator extends Validator {
	private int minLength;
	private String mErrorMessage = "";
	
	public MinLengthValidator (Context context, int minLength) {
		super(context);
		// The resource text is formatted with the int. For example, a minLength of 3 fills its
		// placeholder with 3.
		this.mErrorMessage = String.format(context.getString (R.string.validator_min_length), minLength);
		this.minLength = minLength;
	}
	
	/**
	 * Sets the validator error message
	 * @param errorMessage The new error message to set
	 */
	public void setErrorMessage(String errorMessage) {
		mErrorMessage = errorMessage;
	}
	
	@Override
	public boolean isValid(Object value) {
		boolean result = false;
		// Null is always invalid, and a value that is not a CharSequence throws
		// ClassCastException.
		if (value != null) {
			if (((CharSequence) value).length() >= minLength) {
				result = true;
			}
		}
		return result;
	}
	
	@Override
	public String getMessage() {
		return mErrorMessage;
	}
}
