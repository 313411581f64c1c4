/*
 * Builds the main settings screen from R.xml.prefs, drops entries whose feature flags are off, and
 * attaches click and change listeners to the rest. The privacy checkbox mirrors a server-side
 * subscriber setting. GetSubscriberPreferencesTask loads it when the screen opens, and
 * UpdateSubscriberPreferencesTask pushes each toggle back, restoring the old value if the call
 * fails. While either task runs, the box is disabled and its title carries a loading or sending
 * suffix. The activity also listens to the shared preferences between onCreate and onDestroy, so
 * it can start or stop the presence service and show a handover warning.
 */
package be.mt.cherry.activities.preferences;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import be.mt.cherry.Global;
import be.mt.cherry.R;
import be.mt.cherry.activities.SupportWizardActivity;
import be.mt.cherry.activities.base.SherlockBasePreferenceActivity;
import be.mt.cherry.settings.Settings;
import be.mt.cherry.util.CherryUtils;
import be.mt.cherry.util.LogoutUtils;
import be.mt.cherry.widgets.CherryListPreferenceDialog;
import be.mt.corelib.manager.ServicePreferenceManager;
import be.mt.corelib.model.SubscriberPreference;
import be.mt.corelib.util.DebugLog;
import be.mt.corelib.xmpp.XMPPPresenceService;

import org.alexd.jsonrpc.JSONRPCException;

public class PreferencesActivity extends SherlockBasePreferenceActivity implements
    SharedPreferences.OnSharedPreferenceChangeListener
{
  private Preference signOut;
  private Preference supportwizardPreference;
  private Preference handoverSettingsPreference;
  private CheckBoxPreference privacyBitPreference;
  private PreferenceCategory otherCategory;
  private CheckBoxPreference useTurnpreference;
  private Preference showCallRatingPreference;


  public static String EXTRA_CHANGE_NUMBER;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.prefs);
    // The telenet settings class acts on this category's preferences.
    getPreferenceScreen().removePreference(findPreference("category.account"));
  	// The listener registered here is removed again in onDestroy, so changes are only reacted to
  	// while this screen exists.
  	SharedPreferences prefs = Global.getPrefs(this);
    prefs.registerOnSharedPreferenceChangeListener(this);

    // Must come before the task below: execute() runs onPreExecute synchronously on this thread,
    // and that method already uses privacyBitPreference.
    findPreferences();
    new GetSubscriberPreferencesTask().execute();

    updatePreferences();
  }

  /**
   * Looks each preference up by its XML key and removes the optional ones whose config_feature
   * flag is false. The two call_settings blocks use separate flags: one removes the
   * allowIncomingVoip checkbox, the other removes the ringtone entry.
   */
  public void findPreferences(){
    this.signOut = (Preference)this.getPreferenceScreen().findPreference("integration.signout");
    this.supportwizardPreference = (Preference)this.getPreferenceScreen().findPreference("supportwizard");
    this.privacyBitPreference = (CheckBoxPreference)this.getPreferenceScreen().findPreference("privacybit");
    this.showCallRatingPreference = (Preference)this.getPreferenceScreen().findPreference("integration.showcallrating");
    this.handoverSettingsPreference = (Preference)this.getPreferenceScreen().findPreference("integration.handoverType");
    this.otherCategory = (PreferenceCategory)findPreference("category.other");
    this.useTurnpreference = (CheckBoxPreference)this.getPreferenceScreen().findPreference("security.useturn");

    // otherCategory is expected to hold the TURN checkbox, so switching the flag off hides it from
    // the screen.
    if (!getResources().getBoolean(R.bool.config_feature_turn_setting)) {
      otherCategory.removePreference(useTurnpreference);
    }
    
    if (!getResources().getBoolean(R.bool.config_feature_incoming_voip_setting)) {
      PreferenceCategory prefCategory = (PreferenceCategory)getPreferenceScreen().findPreference("call_settings");
      CheckBoxPreference pref = (CheckBoxPreference)getPreferenceScreen().findPreference("integration.allowIncomingVoip");
      prefCategory.removePreference(pref);
    }

    if (!getResources().getBoolean(R.bool.config_feature_incoming_voip)) {
      PreferenceCategory prefCategory = (PreferenceCategory)getPreferenceScreen().findPreference("call_settings");
      Preference pref = (Preference)getPreferenceScreen().findPreference("ringtone");
      prefCategory.removePreference(pref);
    }
  }

  /**
   * Attaches the behaviour for each preference that findPreferences kept. The optional ones are
   * null-checked so that a key missing from the XML is simply skipped.
   */
  public void updatePreferences(){
    if (this.signOut != null) {
      this.signOut.setOnPreferenceClickListener(
        new Preference.OnPreferenceClickListener() {
          public boolean onPreferenceClick(Preference preference) {
            LogoutUtils.showLogoutDialog(PreferencesActivity.this);
            return true;
          }
        }
      );
    }
    
    if (this.showCallRatingPreference != null) {
      // The preference was looked up earlier, but it is removed here only when the call rating
      // feature is off.
      if (!getResources().getBoolean(R.bool.config_feature_callrating)) {
        PreferenceCategory prefCategory = (PreferenceCategory)getPreferenceScreen().findPreference("category.other");
        prefCategory.removePreference(showCallRatingPreference);
      }
    }
    
    //open the supportwizard
    if (this.supportwizardPreference != null) {
      this.supportwizardPreference.setOnPreferenceClickListener(
        new Preference.OnPreferenceClickListener() {
          public boolean onPreferenceClick(Preference preference) {
            startActivity(new Intent(PreferencesActivity.this, SupportWizardActivity.class));
            return true;
          }
        }
      );
    }

    // Returns true, so the checkbox stores the new value at once. The server update runs
    // afterwards, and if it fails the box is set back to its previous value.
    this.privacyBitPreference.setOnPreferenceChangeListener(
        new Preference.OnPreferenceChangeListener(){
          public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Only the privacy checkbox has this listener, so this test passes for every call that
            // reaches it.
            if (preference.equals(privacyBitPreference)){
              //update the privacybit with the value from the switch
              PreferencesActivity.UpdateSubscriberPreferencesTask task = new PreferencesActivity.UpdateSubscriberPreferencesTask();
              // A CheckBoxPreference hands its new state over as a Boolean. The task unboxes it
              // and sends it to the server in the background.
              task.execute((Boolean)newValue);
            }
            return true;
          }
        }
    );

    // Opens a custom list dialog instead of a ListPreference. The dialog gets the preference key,
    // the default handover value from Settings, the display names and the stored values.
    if (handoverSettingsPreference != null) {
      this.handoverSettingsPreference.setOnPreferenceClickListener(
        new Preference.OnPreferenceClickListener() {
          public boolean onPreferenceClick(Preference preference) {
            String[] handoverOptions = getResources().getStringArray(R.array.handovertypes_names);
            String[] handoverValues = getResources().getStringArray(R.array.handovertypes);
            CherryListPreferenceDialog dialog = new CherryListPreferenceDialog(PreferencesActivity.this,
                                                                               PreferencesActivity.this.handoverSettingsPreference.getKey(),
                                                                               Settings.get(PreferencesActivity.this).getDefaultHandoverValue(),
                                                                               handoverOptions,
                                                                               handoverValues);
            dialog.setTitle(PreferencesActivity.this.handoverSettingsPreference.getTitle());
            dialog.show();
            return true;
          }
        }
    );
    }

  }

  @Override
  protected void onDestroy() {
    // Unregistered before super.onDestroy so that no callback reaches an activity that is being
    // torn down.
    Global.getPrefs(this).unregisterOnSharedPreferenceChangeListener(this);
    super.onDestroy();
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
    // The key is matched by prefix. If the stored value is missing, the default true treats
    // incoming VoIP as allowed and starts the service.
    if(key.startsWith("integration.allowIncomingVoip")) {
      if(prefs.getBoolean("integration.allowIncomingVoip", true)) {
        XMPPPresenceService.startService(getApplicationContext());
      } else {
        XMPPPresenceService.stopService(getApplicationContext());
      }
    }
     // The warning appears only when the handoverpopup feature is on and Settings reports that
     // handover is not disabled after the change.
     if (key.startsWith("integration.handoverType")) {
    if(getResources().getBoolean(R.bool.config_feature_handoverpopup)) {
     if(!Settings.get(this).isHandoverDisabled()) {
       CherryUtils.showHandoverWarningPopup(this);
     }
    }
       
     
   }
  }
  /**
   * The Class UpdateSubscriberPreferencesTask.
   */
  private class UpdateSubscriberPreferencesTask extends AsyncTask<Boolean, Void, Void>{

    /**
     * Stays null when the server call succeeds. After a JSONRPCException it holds the opposite of
     * the value that was sent. Example: the user checks the box, true is sent, the call fails,
     * revertTo becomes false and the box is unchecked again.
     */
    private Boolean revertTo;

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
      // Disabling the box stops further toggles while this request is in flight. The title suffix
      // tells the user a value is being sent.
      PreferencesActivity.this.privacyBitPreference.setEnabled(false);
      PreferencesActivity.this.privacyBitPreference.setTitle(getString(R.string.cf_hide_number)+getString(R.string.cf_hide_number_sending));
      super.onPreExecute();
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Void doInBackground(Boolean... params) { 
      // Each task builds its own manager from the application context, which does not hold on to
      // the activity.
      ServicePreferenceManager mgr = new ServicePreferenceManager(getApplicationContext());
      try{
        // A JSONRPCException is logged and the value to go back to kept; onPostExecute re-enables
        // the checkbox either way.
        mgr.updateSubscriberPreferences(params[0].booleanValue());
      }catch(JSONRPCException e){
        DebugLog.e("Error when trying to update subscriberpreferences",e);
        revertTo = !params[0];
      }
      return null;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(Void result) {
      // setChecked does not go through the preference change listener, so restoring the value here
      // does not start another update task.
      if (revertTo != null) {
        PreferencesActivity.this.privacyBitPreference.setChecked(revertTo);
      }
      PreferencesActivity.this.privacyBitPreference.setEnabled(true);
      PreferencesActivity.this.privacyBitPreference.setTitle(getString(R.string.cf_hide_number));
    }
  }


  /**
   * The Class GetSubscriberPreferencesTask.
   */
  private class GetSubscriberPreferencesTask extends AsyncTask<Void, Void, Boolean>{
    
    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
      // Same lock as in the update task, but with the loading suffix, until the server value
      // arrives.
      PreferencesActivity.this.privacyBitPreference.setEnabled(false);
      PreferencesActivity.this.privacyBitPreference.setTitle(getString(R.string.cf_hide_number)+getString(R.string.cf_hide_number_loading));
      super.onPreExecute();
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Boolean doInBackground(Void... params) {
      // A null response reads as false; a JSONRPCException leaves the result null.
      Boolean result = null;
      // Runs off the main thread, because the JSON-RPC call blocks.
      ServicePreferenceManager mgr = new ServicePreferenceManager(getApplicationContext());
      try{
        SubscriberPreference sp = mgr.getSubscriberPreferences();
        if (sp == null) {
          result = false;
        } else {
          // The server's privacy bit becomes the result that onPostExecute applies to the
          // checkbox.
          result = sp.privacybit;
        }
      }catch(JSONRPCException e){
        DebugLog.e("error receiving the subscriberpreferences",e);
      }
      return result;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(Boolean result) {
      // On an error the result is null and the box keeps its locally stored value. It is
      // re-enabled either way.
      if (result != null)
        PreferencesActivity.this.privacyBitPreference.setChecked(result);
      PreferencesActivity.this.privacyBitPreference.setEnabled(true);
      PreferencesActivity.this.privacyBitPreference.setTitle(getString(R.string.cf_hide_number));
    }
  }
}
