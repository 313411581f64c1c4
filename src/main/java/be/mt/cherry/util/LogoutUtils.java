/*
 * Signs the user out by resetting provisioning, clearing stored servers and relaunching through
 * the intent the reset returns; it also shows the sign-out and suspension dialogs. A logout can
 * carry one of the three status keys as a boolean extra. The activity started by that intent later
 * calls checkLogoutIntent, which reads the extra and shows the matching notice. The dialogs take
 * their strings from the application context but are built on the activity, and the logout path
 * finishes the calling activity.
 */
package be.mt.cherry.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import be.mt.cherry.R;
import be.mt.cherry.widgets.CherryDialog;
import be.mt.corelib.application.BaseApplication;
import be.mt.corelib.db.DatabaseAccess;
import be.mt.corelib.fragment.CherryDialogFragment;
import be.mt.corelib.model.OspreyServer;
import be.mt.corelib.provisioning.ProvisioningManager;
import be.mt.corelib.util.DialogFragmentUtil;

public class LogoutUtils {

    /**
     * Extra keys that checkLogoutIntent recognises; passing any other key to logoutWithDialog adds
     * an extra that it ignores.
     */
    public static final String ENDUSER_ARCHIVED_OR_DELETED = "end_user_archived_or_deleted";
    public static final String SUBSCRIBER_DELETED = "subscriber_user_deleted";
    public static final String SUBSCRIBER_DISABLED = "subscriber_user_disabled";
    private static final String FRAGMENT_SUSPENDED_OR_DELETED_DIALOG = "fragmentSuspendedOrDeletedDialog";

    public static void logout(final Activity activity) {
        logoutIntent(activity, null);
    }

    public static void logoutWithDialog(final Activity activity, String dialogKey) {
        logoutIntent(activity, dialogKey);
    }

    /**
     * The reset must run first because it supplies the intent, and the server rows are removed
     * before the next activity is started.
     */
    private static void logoutIntent(final Activity activity, String dialogKey) {
        ProvisioningManager manager = BaseApplication.getProvisioningManager();
        android.content.Intent intent = manager.reset();
        // Remove OspreyServers from Database
        DatabaseAccess<OspreyServer> repo = new DatabaseAccess<OspreyServer>(activity.getApplicationContext(), OspreyServer.class);
        repo.deleteAll();
        if (dialogKey != null) {
            intent.putExtra(dialogKey, true);
        }
        activity.startActivity(intent);
        // Finishing after startActivity takes the signed-in screen off the back stack.
        activity.finish();
    }

    public static CherryDialog showLogoutDialog(final Activity activity) {
        final Context context = activity.getApplicationContext();
        final CherryDialog signOutDialog = new CherryDialog(activity);
        signOutDialog.setTitle(context.getString(R.string.dialog_title_signout));
        signOutDialog.setMessage(context.getString(R.string.dialog_msg_signout));
        // Both buttons dismiss the dialog themselves before acting; only the positive one logs
        // out.
        signOutDialog.setPositiveButton("Sign Out", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                signOutDialog.dismiss();
                logout(activity);
            }
        });

        signOutDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                signOutDialog.dismiss();
            }
        });

        signOutDialog.show();
        return signOutDialog;
    }

    public static void showSuspendedDialog(final Activity activity, final boolean exitOnAccept) {
        final Context context = activity.getApplicationContext();

        final CherryDialog suspendedDialog = new CherryDialog(activity);
        // Not cancelable, so back presses and outside taps cannot close it; only OK dismisses it.
        suspendedDialog.setCancelable(false);
        suspendedDialog.setTitle(context.getString(R.string.dialog_enduser_status_pending_or_suspended_title));
        suspendedDialog.setMessage(context.getString(R.string.dialog_enduser_status_pending_or_suspended_message));
        suspendedDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                suspendedDialog.dismiss();

                // With exitOnAccept false, the user stays on the current activity after pressing
                // OK.
                if (exitOnAccept == true) {
                    activity.finish();
                }

            }
        });

        suspendedDialog.show();
    }

    /**
     * Shows the matching dialog when the activity was started by a logout with a dialog key
     */
    public static void checkLogoutIntent(FragmentActivity activity) {
        CherryDialogFragment dialog = null;
        Context context = activity.getApplicationContext();

        Intent intent = activity.getIntent();
        // The keys are checked in a fixed order, so if several are present the archived-or-deleted
        // notice wins and only one dialog shows.
        if (intent.hasExtra(ENDUSER_ARCHIVED_OR_DELETED)) {
            dialog = DialogFragmentUtil.createCherryOkDialog(context, context.getString(R.string.dialog_enduser_status_archived_or_deleted_title), context.getString(R.string.dialog_enduser_status_archived_or_deleted_message));
        } else if (intent.hasExtra(SUBSCRIBER_DELETED)) {
            // The subscriber messages contain a literal [app name] placeholder, which is replaced
            // by the app_name string.
            dialog = DialogFragmentUtil.createCherryOkDialog(context, context.getString(R.string.dialog_subscriber_status_deleted_title), context.getString(R.string.dialog_subscriber_status_deleted_message).replace("[app name]", context.getString(R.string.app_name)));
        } else if (intent.hasExtra(SUBSCRIBER_DISABLED)) {
            dialog = DialogFragmentUtil.createCherryOkDialog(context, context.getString(R.string.dialog_subscriber_status_disabled_title), context.getString(R.string.dialog_subscriber_status_disabled_message).replace("[app name]", context.getString(R.string.app_name)));
        }

        if (dialog != null) {
            // The fixed tag names the fragment in the support fragment manager.
            dialog.show(activity.getSupportFragmentManager(), FRAGMENT_SUSPENDED_OR_DELETED_DIALOG);
        }

    }
}
