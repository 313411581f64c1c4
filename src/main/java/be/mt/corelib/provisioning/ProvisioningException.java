package be.mt.corelib.provisioning;

import android.content.Intent;

/**
 * Provisioning cannot go on. The intent, when not null, opens the screen that lets the user
 * continue (login, terms and conditions, verification, ...).
 */
public class ProvisioningException extends Exception {

	private static final long serialVersionUID = 1L;
	private final Intent mIntent;

	public ProvisioningException(Intent intent) {
		mIntent = intent;
	}

	public ProvisioningException(Intent intent, String detailMessage) {
		super(detailMessage);
		mIntent = intent;
	}

	public ProvisioningException(Intent intent, Throwable throwable) {
		super(throwable);
		mIntent = intent;
	}

	public Intent getIntent() {
		return mIntent;
	}
}
