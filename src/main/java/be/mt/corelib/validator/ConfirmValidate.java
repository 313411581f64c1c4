/*
 * Confirmation validator for two TextViews. Its message is whatever string was last passed to
 * setMessage, or null until one is set.
 */
package be.mt.corelib.validator;

import android.widget.TextView;

import com.throrinstudio.android.library.validator.editText.ConfirmValidator;

public class ConfirmValidate extends ConfirmValidator {
	private String mMessage;
	
	public ConfirmValidate(TextView value1, TextView value2) {
		super(value1, value2);
	}
	
	public void setMessage(String message) {
		this.mMessage = message;
	}
	
	@Override
	public String getMessages() {
		return this.mMessage;
	}
}
