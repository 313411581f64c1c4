/*
 * Shows a dialog telling the user the client must be upgraded. OK opens the store listing for this
 * package, then records a preference flag and finishes. Dismissing the dialog records the same
 * flag and also finishes.
 */
package be.mt.corelib.provisioning.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import be.mt.cherry.R;
import be.mt.corelib.fragment.CherryDialogFragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class VersionDeprecatedActivity extends SherlockFragmentActivity {

    private static final String FRAGMENT_UPGRADE_DIALOG = "FRAGMENT_UPGRADE_DIALOG";

    private CherryDialogFragment mUpdateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager may restore the old dialog; removing it means only
        // the instance built in showUpdateDialog, with its listeners, is shown.
        Fragment restoredDialog = getSupportFragmentManager().findFragmentByTag(FRAGMENT_UPGRADE_DIALOG);
        if (restoredDialog != null) {
            getSupportFragmentManager().beginTransaction().remove(restoredDialog).commit();
        }
        showUpdateDialog();
    }

    private void showUpdateDialog() {
        if (mUpdateDialog == null) {
            mUpdateDialog = new CherryDialogFragment();
            mUpdateDialog.setTitle(getString(R.string.dialog_upgrade_client_title));
            mUpdateDialog.setMessage(getString(R.string.dialog_upgrade_client_message));
            mUpdateDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    launchMarketIntent();
                    if (mUpdateDialog != null) {
                        mUpdateDialog.dismissAllowingStateLoss();
                    }
                    markAsDeprecated();
                    finish();
                }
            });

            mUpdateDialog.setOnDismissListener(new CherryDialogFragment.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mUpdateDialog != null) {
                        mUpdateDialog.dismissAllowingStateLoss();
                    }
                    markAsDeprecated();
                    finish();
                }
            });
        }

        mUpdateDialog.show(getSupportFragmentManager(), FRAGMENT_UPGRADE_DIALOG);
    }

    private void launchMarketIntent() {
        // Builds the store URI from this app's own package name. NO_HISTORY keeps the store screen
        // out of this task's back stack.
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        startActivity(marketIntent);
    }

    private void markAsDeprecated() {
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                .putBoolean("PREF_VERSION_DEPRECATED", true)
                .commit();
    }

}
