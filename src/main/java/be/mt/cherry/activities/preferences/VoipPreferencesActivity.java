/*
 * Shows four call-permission settings, one each for Wi-Fi, 3G, EDGE and GSM. A click on any of
 * them opens a CherryListPreferenceDialog filled with its option arrays and the current value from
 * Settings. Each summary shows the current permission, mapped to a readable label by codeToString.
 * A shared-preference listener, registered in initPrefs and removed in onDestroy, refreshes every
 * summary on any change. When the handover popup feature is on, it also posts a mobile VoIP
 * warning once 3G or EDGE is set to anything other than never.
 */
package be.mt.cherry.activities.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;

import be.mt.cherry.Global;
import be.mt.cherry.R;
import be.mt.cherry.activities.base.SherlockBasePreferenceActivity;
import be.mt.cherry.settings.Settings;
import be.mt.cherry.util.CherryUtils;
import be.mt.cherry.widgets.CherryListPreferenceDialog;

public class VoipPreferencesActivity extends SherlockBasePreferenceActivity implements
    SharedPreferences.OnSharedPreferenceChangeListener
{

  private Preference wifiCallPreference;
  private Preference threegCallPreference;
  private Preference edgeCallPreference;
  private Preference gsmCallPreference;
  private SharedPreferences prefs;
  private Handler handler;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created on the main thread before any listener is registered, so popups posted from the
    // preference callback run on this thread.
    this.handler = new Handler();
    addPreferencesFromResource(R.xml.voipprefs);
    
    // initPrefs has to come first, because it sets the preference fields that updateSummaries
    // dereferences.
    initPrefs();
    updateSummaries();
  }

  @Override
  protected void onDestroy() {
    // prefs is set only in initPrefs, so it is null-checked in case onCreate failed before
    // reaching it.
    if (prefs != null) {
      prefs.unregisterOnSharedPreferenceChangeListener(this);
    }
    // Passing null drops every pending runnable, so a queued warning popup cannot run after the
    // activity is destroyed.
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  private void initPrefs() {
    prefs = Global.getPrefs(this);
    prefs.registerOnSharedPreferenceChangeListener(this);

    // These keys must exist in R.xml.voipprefs, because the listeners below use the fields without
    // a null check.
    this.wifiCallPreference    = this.getPreferenceScreen().findPreference("voip.wificall");
    this.threegCallPreference  = this.getPreferenceScreen().findPreference("voip.3gcall");
    this.edgeCallPreference    = this.getPreferenceScreen().findPreference("voip.edgecall");
    this.gsmCallPreference     = this.getPreferenceScreen().findPreference("voip.gsmcall");
    
    // Wi-Fi and GSM have their own option arrays, while 3G and EDGE share voipsettings_names and
    // voipsettings_values.
    this.wifiCallPreference.setOnPreferenceClickListener(
        new Preference.OnPreferenceClickListener(){
          public boolean onPreferenceClick(Preference preference) {
            String[] voipsettingsOptions = getResources().getStringArray(R.array.voipsettings_wifi_names);
            String[] voipsettingsValues = getResources().getStringArray(R.array.voipsettings_wifi_values);

            CherryListPreferenceDialog dialog = new CherryListPreferenceDialog(VoipPreferencesActivity.this,
                VoipPreferencesActivity.this.wifiCallPreference.getKey(),
                Settings.currentWifiConnectionPermission(VoipPreferencesActivity.this.getApplicationContext()),
                voipsettingsOptions, voipsettingsValues);
            dialog.setTitle(VoipPreferencesActivity.this.wifiCallPreference.getTitle());
            dialog.show();
            return true;
          }
        }
      );

    this.threegCallPreference.setOnPreferenceClickListener(
        new Preference.OnPreferenceClickListener(){
          public boolean onPreferenceClick(Preference preference) {
            String[] voipsettingsOptions = getResources().getStringArray(R.array.voipsettings_names);
            String[] voipsettingsValues = getResources().getStringArray(R.array.voipsettings_values);

            CherryListPreferenceDialog dialog = new CherryListPreferenceDialog(VoipPreferencesActivity.this,
                VoipPreferencesActivity.this.threegCallPreference.getKey(),
                Settings.current3GConnectionPermission(VoipPreferencesActivity.this.getApplicationContext()),
                voipsettingsOptions, voipsettingsValues);
            dialog.setTitle(VoipPreferencesActivity.this.threegCallPreference.getTitle());
            dialog.show();
            return true;
          }
        }
      );

    this.edgeCallPreference.setOnPreferenceClickListener(
        new Preference.OnPreferenceClickListener(){
          public boolean onPreferenceClick(Preference preference) {
            String[] edgeCallOptions = getResources().getStringArray(R.array.voipsettings_names);
            String[] edgeCallValues = getResources().getStringArray(R.array.voipsettings_values);

            CherryListPreferenceDialog dialog = new CherryListPreferenceDialog(VoipPreferencesActivity.this,
                VoipPreferencesActivity.this.edgeCallPreference.getKey(),
                Settings.currentEdgeConnectionPermission(VoipPreferencesActivity.this.getApplicationContext()),
                edgeCallOptions, edgeCallValues);
            dialog.setTitle(VoipPreferencesActivity.this.edgeCallPreference.getTitle());
            dialog.show();
            return true;
          }
        }
      );

    this.gsmCallPreference.setOnPreferenceClickListener(
        new Preference.OnPreferenceClickListener(){
          public boolean onPreferenceClick(Preference preference) {
            String[] voipsettingsOptions = getResources().getStringArray(R.array.voipsettings_gsm_names);
            String[] voipsettingsValues = getResources().getStringArray(R.array.voipsettings_gsm_values);

            CherryListPreferenceDialog dialog = new CherryListPreferenceDialog(VoipPreferencesActivity.this,
                VoipPreferencesActivity.this.gsmCallPreference.getKey(),
                Settings.currentGSMConnectionPermission(VoipPreferencesActivity.this.getApplicationContext()),
                voipsettingsOptions, voipsettingsValues);
            dialog.setTitle(VoipPreferencesActivity.this.gsmCallPreference.getTitle());
            dialog.show();
            return true;
          }
        }
      );
  }
  
  /**
   * Reads each permission through Settings rather than from the Preference objects, so the
   * summaries show the value Settings resolves, defaults included.
   */
  private void updateSummaries(){
    this.wifiCallPreference.setSummary(codeToString(Settings.currentWifiConnectionPermission(getApplicationContext())));
    this.threegCallPreference.setSummary(codeToString(Settings.current3GConnectionPermission(getApplicationContext())));
    this.edgeCallPreference.setSummary(codeToString(Settings.currentEdgeConnectionPermission(getApplicationContext())));
    this.gsmCallPreference.setSummary(codeToString(Settings.currentGSMConnectionPermission(getApplicationContext())));
  }

  /**
   * Compares the stored code with the three configured codes and returns the matching user-facing
   * label. For example, a value equal to config_call_permission_ask is shown as the
   * voipsettings_ask text. A code that matches none of them is returned unchanged.
   */
  private String codeToString(String code) {
    if (code.equals(getString(R.string.config_call_permission_ask))){
      code=getString(R.string.voipsettings_ask);
    } else if (code.equals(getString(R.string.config_call_permission_never))){
      code = getString(R.string.voipsettings_never);
    } else if (code.equals(getString(R.string.config_call_permission_always))){
      code = getString(R.string.voipsettings_always);
    }
    return code;
  }
  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // All four summaries are refreshed on every change, whichever key changed, so one callback is
    // enough for all of them.
    updateSummaries();
    if(getResources().getBoolean(R.bool.config_feature_handoverpopup)) {
      if (key.equals("voip.3gcall") || key.equals("voip.edgecall")) {
        // The value is read back with never as the default, so a missing key produces no popup.
        String prefValue = Global.getPrefs(getApplicationContext()).getString(key, getString(R.string.config_call_permission_never));
        // Any value other than never, whether ask or always, means calls may run over mobile data,
        // so the warning is shown.
        if (!prefValue.equals(getString(R.string.config_call_permission_never))) {
          // Show the warning popup through the handler
          handler.post(new Runnable() {
            public void run() {
              CherryUtils.showMobileVoipWarningPopup(VoipPreferencesActivity.this);
            }
          });
        }
      }
    }
  }
}
