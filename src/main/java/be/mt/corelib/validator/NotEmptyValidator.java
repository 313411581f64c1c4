/*
 * Minimum-length validator fixed at one character, so null and empty text both fail.
 */
package be.mt.corelib.validator;

import android.content.Context;

public class NotEmptyValidator extends MinLengthValidator {
	public NotEmptyValidator(Context context) {
		super(context, 1);
	}
}
