// Small replacement for the unavailable Android-Validator library (com.throrinstudio): only the
// members this app calls, written from its callers.
package com.throrinstudio.android.library.validator;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of a form, validated together.
 */
public class Form {
	private final List<Validate> mValidates = new ArrayList<Validate>();

	public void addValidates(Validate validate) {
		mValidates.add(validate);
	}

	/**
	 * Validates every field, so each invalid field shows its error, and tells whether all are
	 * valid.
	 */
	public boolean validate() {
		boolean valid = true;
		for (Validate validate : mValidates) {
			valid = validate.validate() && valid;
		}
		return valid;
	}
}
