// Small replacement for the unavailable Android-Validator library (com.throrinstudio): only the
// members this app calls, written from its callers.
package com.throrinstudio.android.library.validator.editText;

import android.widget.TextView;

import com.throrinstudio.android.library.validator.Validator;

/**
 * Valid when the two fields hold the same text, e.g. a password and its confirmation. The
 * message comes from {@link #getMessages()}.
 */
public abstract class ConfirmValidator extends Validator {
	private final TextView mField1;
	private final TextView mField2;

	public ConfirmValidator(TextView field1, TextView field2) {
		super(field1.getContext());
		this.mField1 = field1;
		this.mField2 = field2;
	}

	@Override
	public boolean isValid(Object value) {
		return mField1.getText().toString().equals(mField2.getText().toString());
	}

	@Override
	public String getMessage() {
		return getMessages();
	}

	public abstract String getMessages();
}
