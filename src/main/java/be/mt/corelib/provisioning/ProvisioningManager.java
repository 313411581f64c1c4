package be.mt.corelib.provisioning;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;

import be.mt.cherry.R;
import be.mt.cherry.util.CherryUtils;
import be.mt.cherry.util.LogoutUtils;
import be.mt.corelib.auth.AuthException;
import be.mt.corelib.auth.AuthManager;
import be.mt.corelib.fragment.CherryDialogFragment;
import be.mt.corelib.manager.StatusManager;
import be.mt.corelib.provisioning.check.ProvisioningCheck;
import be.mt.corelib.service.KeepAliveService;
import be.mt.corelib.util.DialogFragmentUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The ProvisionManager takes care of performing the provisioning as defined by
 * it's various Provisionables. The central point of coordination is the
 * Provision method. When the provision method is called, the ProvisionManager
 * will perform the authentication via the AuthManager and if that goes OK it
 * will call the Provision method of it's Provisionables. Possible errors are
 * thrown as a ProvisioningException carrying the Intent for the next step.
 * 
 */

public class ProvisioningManager {
  private final Context mContext;
  private final ArrayList<Provisionable> mProvisionables;
  private final AuthManager mAuthManager;
  private final Class<? extends Activity> mCredentialsUpdatedActivity;
  private final List<ProvisioningCheck> mChecks;
  private final boolean mAlwaysRunning;

  /**
   * These name the preference file and key that hold the provisioned flag, which persists across
   * restarts.
   */
  private static final String PREFERENCES_NAME = "Manager.PREFERENCES";
  private static final String PREFERENCE_PROVISIONED = "ProvisioningManager.PREFERENCE_PROVISIONED";

  /**
   * Create a ProvisioningManager.
   * 
   * @param authManager
   *          the AuthManager used to manager authentication with BW.
   * @param context
   *          a Context to be passed to the provisionables.
   * @param credentialsUpdatedActivity
   *          the class that will launch the new activity when the credentials
   *          have been updated.
   * @param alwaysRunning
   *          Set to true when the app always runs in the foreground.
   */
  public ProvisioningManager(final AuthManager authManager, final Context context,
      final Class<? extends Activity> credentialsUpdatedActivity, final boolean alwaysRunning) {
    mProvisionables = new ArrayList<>();
    mAuthManager = authManager;
    mContext = context;
    mCredentialsUpdatedActivity = credentialsUpdatedActivity;
    mChecks = new ArrayList<>();
    mAlwaysRunning = alwaysRunning;
  }

  /**
   * Create a ProvisioningManager.
   * 
   * @param authManager
   *          the AuthManager used to manager authentication with BW.
   * @param context
   *          a Context to be passed to the provisionables.
   * @param credentialsUpdatedActivity
   *          the class that will launch the new activity when the credentials
   *          have been updated.
   */
  public ProvisioningManager(final AuthManager authManager, final Context context,
      final Class<? extends Activity> credentialsUpdatedActivity) {
    this(authManager, context, credentialsUpdatedActivity, false);
  }

  /**
   * Add a check to the ProvisioningManager.
   * 
   * @param check
   *          the ProvisioningCheck which should be added to the
   *          ProvisioningManager.
   */
  public void addCheck(final ProvisioningCheck check) {
    mChecks.add(check);
  }

  /**
   * Get a check of a certain class that has been added to the
   * ProvisioningManager.
   * 
   * @param clazz
   *          the class of check to get.
   * @return The check of a certain type.
   */
  public <T extends ProvisioningCheck> T getCheck(final Class<T> clazz) {
    for (final ProvisioningCheck check : mChecks) {
      if (clazz.isInstance(check)) {
        return clazz.cast(check);
      }
    }
    // Returns the first match in the order checks were added, and subclasses match too. If no
    // check matches, it throws instead of returning null.
    throw new RuntimeException("The ProvisioningManager doesn't " + "contain any check of type: " + clazz.toString());
  }

  /**
   * Add a Provisionable to the ProvisioningManager.
   * 
   * @param provisionable
   *          the Provisionable which should be added to the
   *          ProvisioningManager.
   */
  public void addProvisionable(final Provisionable provisionable) {
    mProvisionables.add(provisionable);
  }

  /**
   * Update the credentials and provision again with them.
   * 
   * @param credentials
   *          a bundle containing the new credentials
   * @return the next step
   * @throws ProvisioningException
   *           a ProvisiongException in case something went wrong during the
   *           Authorization or Provisioning.
   * @throws IOException
   *           is thrown when an IO exception occurs.
   */
  public Intent updateCredentials(final Bundle credentials) throws ProvisioningException, IOException {
    // Checks are reset and the flag is cleared so that provision() below runs full onProvisioning
    // with the new credentials instead of only the auth check.
    for (final ProvisioningCheck check : mChecks) {
      check.reset();
    }
    mAuthManager.updateCredentials(credentials);
    setProvisioned(false);
    provision();
    return new Intent(mContext, mCredentialsUpdatedActivity);
  }

  /**
   * Reset the credentials.
   * 
   * @return the intent after reset.
   */
  public Intent reset() {
    // The order matters: credentials and flag are cleared before the provisionables' onReset runs,
    // so they see the cleared state.
    mAuthManager.clearCredentials();
    setProvisioned(false);
    for (final Provisionable provisionable : mProvisionables) {
      provisionable.onReset(this);
    }
    if (mAlwaysRunning) {
      mContext.stopService(new Intent(mContext, KeepAliveService.class));
    }
    return mAuthManager.getIntent();
  }

  /**
   * Check whether the provisioning state is ok. This should be used at
   * startup.
   * 
   * @throws ProvisioningException
   *           the exception thrown when provisioning went wrong.
   */
  public void quickCheck() throws ProvisioningException{
    // Only checks authentication; provisionables and checks are not run.
    try {
      mAuthManager.check();
    } catch (AuthException e) {
      throw new ProvisioningException(e.getIntent(), e);
    }
  }

  /**
   * Perform the provisioning, or only the authentication check when it has
   * already been done.
   * 
   * @return The next step.
   * @throws ProvisioningException
   *           a ProvisiongException in case something went wrong during the
   *           Authorization or Provisioning.
   * @throws IOException
   *           is thrown when an IO exception occurs.
   */
  public Intent provision() throws ProvisioningException, IOException {
    // The flag is set only after every onProvisioning returns. An exception leaves it false, so
    // the next call retries the full provisioning.
    if (!getProvisioned()) {
      doProvisioning();
      setProvisioned(true);
    } else {
      doBasicCheck();
    }

    // This runs on every call, whether the full provisioning or only the basic check ran above.
    // That is why onProvisioned must tolerate repeated calls.
    for (final Provisionable provisionable : mProvisionables) {
      provisionable.onProvisioned(this);
    }

    // Checks run after all provisionables. Any exception here skips marking the number verified
    // and starting the keep-alive service.
    for (final ProvisioningCheck check : mChecks) {
      check.check();
    }

    CherryUtils.setNumberVerified(mContext, true);

    // It is started only when the app always runs; reset() stops it under the same condition.
    if (mAlwaysRunning) {
      mContext.startService(new Intent(mContext, KeepAliveService.class));
    }

    return new Intent(mContext, mCredentialsUpdatedActivity);
  }

  /**
   * Do the check of the ProvisioningManager.
   * 
   * @throws ProvisioningException
   *           the exception thrown when provisioning went wrong.
   */
  private void doBasicCheck() throws ProvisioningException {
    try {
      mAuthManager.check();
    } catch (AuthException e) {
      throw new ProvisioningException(e.getIntent(), e);
    }
  }

  /**
   * Do the provision of the ProvisioningManager.
   * @throws ProvisioningException Throws an exception when something went wrong in the provisioning.
   * @throws IOException Throws an exeception when something went wrong in the I/O.
   */
  private void doProvisioning() throws ProvisioningException, IOException {
    // Only an AuthException is wrapped, carrying its intent as the next step. A
    // ProvisioningException or IOException from a provisionable propagates unchanged. Because of
    // the loop order, a failure stops the provisionables that follow it.
    try {
      mAuthManager.check();
      for (final Provisionable provisionable : mProvisionables) {
        provisionable.onProvisioning(this);
      }
    } catch (AuthException e) {
      throw new ProvisioningException(e.getIntent(), e);
    }
  }

  /**
   * @return the current provisioned value
   */
  private boolean getProvisioned() {
    final SharedPreferences preferences = mContext.getSharedPreferences(
        PREFERENCES_NAME, Context.MODE_PRIVATE);
    return preferences.getBoolean(PREFERENCE_PROVISIONED, false);
  }

  /**
   * Set the provisioned value.
   * 
   * @param provisioned
   *          new provisioned value
   */
  private void setProvisioned(final boolean provisioned) {
    final SharedPreferences preferences = mContext.getSharedPreferences(
        PREFERENCES_NAME, Context.MODE_PRIVATE);
    final SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean(PREFERENCE_PROVISIONED, provisioned);
    // commit() writes synchronously, so the flag is stored before this method returns.
    editor.commit();
  }
  
  public void checkStatus(final Activity activity) {
    // The status request runs off the main thread. The dialogs are shown in onPostExecute on the
    // main thread.
    final StatusAsyncTask status = new StatusAsyncTask(activity);
    status.execute();
  }
  
  private class StatusAsyncTask extends AsyncTask<Void, Void, Pair<String, String>> {
    private Activity activity;
    /**
     * This fragment tag identifies the pending dialog.
     */
    public static final String FRAGMENT_PENDING_DIALOG = "fragmentPendingDialog";

    public StatusAsyncTask(final Activity activity) {
      this.activity = activity;
    }

    @Override
    protected Pair<String, String> doInBackground(final Void... params) {
      final StatusManager statusManager = new StatusManager(activity.getBaseContext());
      return statusManager.getDeviceStatus();
    }

    @Override
    protected void onPostExecute(final Pair<String, String> status) {
      final String state = status.first;
      final String code = status.second;
      // States and codes are matched by the enum constants' toString(). Combinations that are not
      // listed do nothing.
      if (state.equals(StatusManager.STATE.INACTIVE.toString())) {
        if (code.equals(StatusManager.INACTIVE_CODE.DELETED.toString())) {
          LogoutUtils.logoutWithDialog(activity, "end_user_archived_or_deleted");
        } else if (code.equals(StatusManager.INACTIVE_CODE.SUSPENDED.toString())) {
          LogoutUtils.showSuspendedDialog(activity, false);
        } else if (code.equals(StatusManager.INACTIVE_CODE.DEVICE_DISABLED.toString())) {
          LogoutUtils.logoutWithDialog(activity, "subscriber_user_disabled");
        } else if (code.equals(StatusManager.INACTIVE_CODE.DEVICE_DELETED.toString())) {
          LogoutUtils.logoutWithDialog(activity, "subscriber_user_deleted");
        }
      } else if (state.equals(StatusManager.STATE.PENDING.toString())) {
        // The pending state is matched against a constant from INACTIVE_CODE.
        if (code.equals(StatusManager.INACTIVE_CODE.DEVICE_PENDING.toString())) {
          final CherryDialogFragment fragmentPendingDialog = DialogFragmentUtil
              .createCherryOkDialog(activity.getApplicationContext(), activity.getApplicationContext()
                  .getString(R.string.dialog_subscriber_status_deleted_or_disabled_title), activity
                  .getApplicationContext().getString(R.string.sip_status_517));
          // The activity must be a FragmentActivity, or this cast throws a ClassCastException.
          fragmentPendingDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), FRAGMENT_PENDING_DIALOG);
        }
      }
    }
  }
}
