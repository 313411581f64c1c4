/*
 * Shows the subscriber settings screen and keeps the hide-number checkbox and the identity title
 * in step with the server. Background AsyncTasks do the network work: GetSubscriberPreferencesTask
 * reads the privacy bit, UpdateSubscriberPreferencesTask writes a user change and reverts the box
 * on failure, and UpdateIdentitiesTask refreshes the current identity shown in the identity title.
 * The checkbox is always the inverse of the server's privacybit. Both fetches run again on every
 * resume and after a successful change-number result, and findPreferences must assign the
 * preference fields before the other setup steps use them.
 */
package be.mt.telenet.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.Html;

import be.mt.cherry.activities.base.SherlockBasePreferenceActivity;
import be.mt.corelib.application.BaseApplication;
import be.mt.corelib.dao.provider.IdentityProvider;
import be.mt.corelib.manager.ServicePreferenceManager;
import be.mt.corelib.model.Identity;
import be.mt.corelib.model.SubscriberPreference;
import be.mt.corelib.util.DebugLog;
import be.mt.telenet.R;
import be.mt.telenet.provisioning.activity.ChangeNumberActivity;
import be.mt.telenet.util.TelenetUtil;

import java.io.IOException;

import org.alexd.jsonrpc.JSONRPCException;

public class PreferencesActivity extends SherlockBasePreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Checked is stored on the server as privacybit false, unchecked as true.
	 */
	private CheckBoxPreference		privacyBitPreference;
	private CheckBoxPreference		callSummaryPreference;
	private Preference				identityPreference;
	private Preference				phoneManagementPreference;
	private CheckBoxPreference		echoPreference;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.prefs);
		// The cherry settings class acts on these categories' preferences.
		getPreferenceScreen().removePreference(findPreference("call_settings"));
		getPreferenceScreen().removePreference(findPreference("category.other"));
		// Must run first: setSummaryColor and updatePreferences dereference the fields it assigns.
		findPreferences();
		setSummaryColor();
		updatePreferences();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both fetches run on each resume, so values changed elsewhere show when the screen
		// returns.
		new GetSubscriberPreferencesTask().execute();
		new UpdateIdentitiesTask().execute();
	}

	public void findPreferences() {
		privacyBitPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("global.hideNumber");
		identityPreference = getPreferenceScreen().findPreference("global.identity");

		identityPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// When the change-number feature is off the click is still consumed and nothing
				// opens; request code 0 is matched in onActivityResult.
				if (getResources().getBoolean(R.bool.config_feature_change_number)) {
					Intent intent = new Intent(PreferencesActivity.this, ChangeNumberActivity.class);
					startActivityForResult(intent, 0);
				}

				return true;
			}
		});

		phoneManagementPreference = getPreferenceScreen().findPreference("global.phoneManagement");
		phoneManagementPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {

				// A null URL means there is nothing to open, so the click does nothing.
				String actUrl = TelenetUtil.getMyDevicesUrl(getApplicationContext());

				if (actUrl != null) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(actUrl)));
				}

				return true;
			}
		});

		echoPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("callsettings.echo");
		echoPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {

				// Writes the checkbox's current checked state to the default shared preferences
				// under the same key.
				PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putBoolean("callsettings.echo", echoPreference.isChecked()).commit();

				return true;
			}
		});
	}

	private void setSummaryColor() {
		String summary = getString(R.string.pref_hidenumber_summary);
		// Each summary is wrapped in an HTML font tag so it renders white.
		privacyBitPreference.setSummary(Html.fromHtml("<font color=\"#FFFFFF\">" + summary + "</font>"));

		summary = getString(R.string.pref_summary_phone_management);
		phoneManagementPreference.setSummary(Html.fromHtml("<font color=\"#FFFFFF\">" + summary + "</font>"));

		summary = getString(R.string.pref_summary_echo);
		echoPreference.setSummary(Html.fromHtml("<font color=\"#FFFFFF\">" + summary + "</font>"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the change-number screen; after a successful change the title drops
		// the old number until UpdateIdentitiesTask fills in the new one.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			identityPreference.setTitle(getString(R.string.pref_identity_title) + ":");

			new GetSubscriberPreferencesTask().execute();
			new UpdateIdentitiesTask().execute();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void updatePreferences() {

		privacyBitPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if (preference.equals(privacyBitPreference)) {
					// newValue is the box's new checked state; returning true lets the box change
					// at once, and the task reverts it if the server rejects the update.
					new UpdateSubscriberPreferencesTask().execute((Boolean) newValue);
				}
				return true;
			}
		});
		new UpdateIdentitiesTask().execute();
	}

	private void setIdentity(Identity currIdentity) {
		// A null identity leaves the title as it is; otherwise the number is shown with a leading
		// plus in a highlight colour.
		if (currIdentity != null)
			identityPreference.setTitle(Html.fromHtml(getString(R.string.pref_identity_title) + ": <font color=\"#ffc423\">+" + currIdentity.value + "</font>"));
	}

	/**
	 * Required by the listener interface; no preference change triggers work here.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences arg0, String arg1) {

	}

	private class GetSubscriberPreferencesTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// The checkbox stays disabled until the server reply arrives, so it cannot be changed
			// mid-fetch.
			privacyBitPreference.setEnabled(false);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			Boolean result = null;

			ServicePreferenceManager mgr = new ServicePreferenceManager(getApplicationContext());
			try {
				SubscriberPreference sp = mgr.getSubscriberPreferences();
				// Missing preferences read as false; a failed call leaves the result null.
				result = sp == null ? false : sp.privacybit;
			} catch (JSONRPCException e) {
				DebugLog.e("error receiving the subscriberpreferences", e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Shown inverted: privacybit true unchecks the box. A null result from a failed call
			// keeps the current state, and the box is re-enabled either way.
			if (result != null)
				privacyBitPreference.setChecked(!result);
			privacyBitPreference.setEnabled(true);
		}
	}

	private class UpdateSubscriberPreferencesTask extends AsyncTask<Boolean, Void, Void> {

		/**
		 * Stays null on success; set only when the server call fails, to the value the box had
		 * before the change.
		 */
		private Boolean revertTo;

		@Override
		protected void onPreExecute() {
			privacyBitPreference.setEnabled(false);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Boolean... params) {
			ServicePreferenceManager mgr = new ServicePreferenceManager(getApplicationContext());
			try {
				// Sent inverted: checking the box (true) sends privacybit false, and on failure
				// revertTo = !true = false unchecks it again.
				mgr.updateSubscriberPreferences(!params[0]);
			} catch (JSONRPCException e) {
				DebugLog.e("Error when trying to update subscriberpreferences", e);
				revertTo = !params[0];
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (revertTo != null)
				privacyBitPreference.setChecked(revertTo);
			privacyBitPreference.setEnabled(true);
		}
	}

	private class UpdateIdentitiesTask extends AsyncTask<Void, Void, Identity> {

		@Override
		protected void onPreExecute() {
			privacyBitPreference.setEnabled(false);
			super.onPreExecute();
		}

		@Override
		protected Identity doInBackground(Void... args) {
			Identity currIdentity = null;
			try {
				IdentityProvider provider = BaseApplication.App.Data.getProvider(IdentityProvider.class);
				// Refreshed before reading so the current identity comes from a new fetch; an
				// IOException leaves the result null and the title unchanged.
				provider.refresh();
				currIdentity = provider.getData().getCurrentIdentity();
			} catch (IOException e) {
			}
			return currIdentity;
		}

		@Override
		protected void onPostExecute(Identity currIdentity) {
			if (currIdentity != null)
				setIdentity(currIdentity);
		}

	}
}
