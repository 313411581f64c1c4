/*
 * Checks the two ways the app signs Anna out: through the sign-out entry of the base settings
 * screen, and when the backend reports her account as deleted. Both tests end on the login screen,
 * and they share one check that the account, the stored servers and the provisioned flag are all
 * gone. After each test, dialogs are closed and Anna is set back to active so that the next test
 * starts from a usable account.
 */
package be.mt.telenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import backend.Backend;
import be.mt.AppTestRunner;
import be.mt.Host;
import be.mt.cherry.R;
import be.mt.cherry.util.CherryUtils;
import be.mt.corelib.db.DatabaseAccess;
import be.mt.corelib.model.OspreyServer;
import be.mt.telenet.provisioning.activity.LoginActivity;

/** Signing out from the settings, and being signed out when the replacement says the account is deleted. */
@RunWith(AppTestRunner.class)
public class LogoutTest {

    /**
     * Runs after every test, passing or failing. Tests here change Anna's status or leave dialogs
     * open, and either would leak into the next test.
     */
    @After
    public void activeAgain() {
        Ui.closeDialogs();
        Backend.start();
        Backend.setStatus(Ui.ANNA, "active");
    }

    @Test
    public void signingOutInTheSettingsRemovesTheAccountAndTheNextStartAsksToSignIn() {
        Ui.signUpAnna();
        Host.launch();
        Activity main = Host.next(be.mt.cherry.activities.MainActivity.class);
        Ui.menu(main, R.id.main_menu_settings);
        be.mt.cherry.activities.preferences.PreferencesActivity settings =
                Host.next(be.mt.cherry.activities.preferences.PreferencesActivity.class);

        // The sign-out row opens a confirmation dialog, and tapInDialog picks its "Sign Out"
        // button from the newest showing dialog.
        Ui.tapPreference(settings, "integration.signout");
        Ui.tapInDialog("Sign Out");

        Activity login = Host.next(LoginActivity.class);
        assertSignedOut(login);
        // A second launch must land on login again, which shows that the sign-out persisted beyond
        // the current screen.
        Host.launch();
        Host.next(LoginActivity.class);
    }

    @Test
    public void aDeletedAccountIsSignedOutWithItsMessage() {
        // The mark is taken before sign-up, so statusChecked waits for the getStatus call made
        // after this sign-up rather than one left from an earlier test.
        int mark = Ui.mark();
        Ui.signUpAnna();
        Ui.statusChecked(mark);
        // The status changes only after the first check has passed, so sign-up completes normally
        // and the deleted status is met on the next launch.
        Backend.setStatus(Ui.ANNA, "deleted");

        Host.launch();
        Host.next(be.mt.cherry.activities.MainActivity.class);
        // The base main screen opens first, and its status check then sends the app on to the
        // login screen.
        Activity login = Host.next(LoginActivity.class);

        String screen = Host.waitForText(login, login.getString(R.string.dialog_enduser_status_archived_or_deleted_message));
        assertTrue(screen.contains(login.getString(R.string.dialog_enduser_status_archived_or_deleted_title)));
        assertSignedOut(login);
    }

    /**
     * Checks three separate places, each of which must be empty after sign-out: the AccountManager
     * accounts of the configured type, the OspreyServer rows in the database, and the provisioned
     * flag.
     */
    private static void assertSignedOut(Activity login) {
        assertEquals(0, AccountManager.get(login).getAccountsByType(login.getString(R.string.config_account_type)).length);
        assertTrue(new DatabaseAccess<OspreyServer>(login, OspreyServer.class).getAll().isEmpty());
        assertFalse(CherryUtils.isApplicationProvisioned(login));
    }
}
