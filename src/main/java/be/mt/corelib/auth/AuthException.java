/*
 * Checked exception that carries an Intent, typically a login screen, which the catcher can launch
 * to let the user sign in again; every constructor stores the intent alongside the usual message
 * or cause.
 */
package be.mt.corelib.auth;

import android.content.Intent;

public class AuthException extends Exception {

	private static final long serialVersionUID = 1L;
	private Intent mIntent;

	public AuthException(Intent intent) {
		mIntent = intent;
	}

	public AuthException(final Intent intent, final String detailMessage) {
		super(detailMessage);
		mIntent = intent;
	}

	public AuthException(final Intent intent, final Throwable throwable) {
		super(throwable);
		mIntent = intent;
	}

	public AuthException(final Intent intent, final String detailMessage, final Throwable throwable) {
		super(detailMessage, throwable);
		mIntent = intent;
	}

	public Intent getIntent() {
		return mIntent;
	}
	
}
