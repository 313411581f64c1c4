/*
 * Holds provisioning back until the terms are accepted: check() throws a ProvisioningException
 * carrying an intent for the supplied terms activity while no acceptance is stored. accept()
 * records acceptance in private SharedPreferences and then reruns provisioning, and reset()
 * removes the stored flag.
 */
package be.mt.corelib.provisioning.check;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import be.mt.corelib.provisioning.ProvisioningException;
import be.mt.corelib.provisioning.ProvisioningManager;

import java.io.IOException;

public class TermsAndConditionsCheck extends ProvisioningCheck {
	public static final String DATA_ACCEPT_FLAG = "TermsAndConditionsCheck.DATA_ACCEPT_FLAG";
	
	private static final String PREFERENCES_NAME = "TermsAndConditionsCheck.PREFERENCES";
	private static final String PREFERENCE_ACCEPTED_TERMS = "PREFERENCE_ACCEPTED_TERMS";
	
	
	protected Context mContext;
	protected Class<? extends Activity> mTermsAndConditionsActivityClass;

	
	public TermsAndConditionsCheck(Context context, Class<? extends Activity> termsAndConditionsActivityClass) {
		mContext = context;
		mTermsAndConditionsActivityClass = termsAndConditionsActivityClass;
	}
	
	@Override
	public void check() throws ProvisioningException, IOException {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// A missing key reads as false, so a fresh install or a reset counts as not accepted.
		boolean acceptedTerms = prefs.getBoolean(PREFERENCE_ACCEPTED_TERMS, false);
		
		if (!acceptedTerms) {
			throw new ProvisioningException(new Intent(mContext, mTermsAndConditionsActivityClass));
		}
	}
	
	public Intent accept(ProvisioningManager pm) throws ProvisioningException, IOException {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(PREFERENCE_ACCEPTED_TERMS, true);
		// commit() writes synchronously, so the flag is stored before pm.provision() runs.
		edit.commit();
		
		// Returns whatever intent the provisioning run produces.
		return pm.provision();
	}

	@Override
	public void reset() {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		// Removing the key reads back the same as false on the next check.
		edit.remove(PREFERENCE_ACCEPTED_TERMS);
		edit.commit();
	}
}
