// Small replacement for the unavailable Android-Validator library (com.throrinstudio): only the
// members this app calls, written from its callers.
package com.throrinstudio.android.library.validator;

import android.content.Context;

/**
 * One rule a field value must follow, with the message shown when it does not.
 */
public abstract class Validator {
	protected Context mContext;

	public Validator(Context context) {
		this.mContext = context;
	}

	public abstract boolean isValid(Object value);

	public abstract String getMessage();
}
