// Small replacement for the unavailable Android-Validator library (com.throrinstudio): only the
// members this app calls, written from its callers.
package com.throrinstudio.android.library.validator;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The validators of one field, checked in the order they were added.
 */
public class Validate {
	private final TextView mSource;
	private final List<Validator> mValidators = new ArrayList<Validator>();

	public Validate(TextView source) {
		this.mSource = source;
	}

	public void addValidator(Validator validator) {
		mValidators.add(validator);
	}

	public TextView getSource() {
		return mSource;
	}

	/**
	 * Checks the value only; the field is left as it is.
	 */
	public boolean isValid(CharSequence value) {
		return firstFailing(value) == null;
	}

	/**
	 * Checks the field's text and shows the message of the first failing validator on the field,
	 * or clears the error when all pass.
	 */
	boolean validate() {
		Validator failing = firstFailing(mSource.getText());
		mSource.setError(failing == null ? null : failing.getMessage());
		return failing == null;
	}

	private Validator firstFailing(CharSequence value) {
		for (Validator validator : mValidators) {
			if (!validator.isValid(value)) {
				return validator;
			}
		}
		return null;
	}
}
