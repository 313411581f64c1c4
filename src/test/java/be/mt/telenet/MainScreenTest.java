/*
 * Drives the main screen through sign-up and later launches. A sign-up lands on the telenet
 * MainActivity, and any later launch lands on the base MainActivity. The tests check the credit
 * shown, the status check and the dialog chosen for each account status, the JSON-RPC calls made
 * on start, and where each menu item leads. Call counts are compared against marks taken from
 * Ui.mark, so each test looks only at the calls it caused itself. The @After method closes dialogs
 * and resets Anna to active, because some tests set her to suspended or pending.
 */
package be.mt.telenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

import backend.Backend;

import be.mt.AppTestRunner;
import be.mt.Host;
import be.mt.cherry.R;
import be.mt.cherry.activities.AboutActivity;
import be.mt.cherry.util.CreditUtils;
import be.mt.corelib.doctor.DoctorActivity;
import be.mt.corelib.manager.SpecialNumberManager;
import be.mt.corelib.model.SpecialNumber;
import be.mt.telenet.activity.HelpActivity;
import be.mt.telenet.activity.MainActivity;
import be.mt.telenet.activity.PreferencesActivity;

/** The main screen: both MainActivity classes, the status check, credit, special numbers, version report, menus. */
@RunWith(AppTestRunner.class)
public class MainScreenTest {

    @After
    public void activeAgain() {
        Ui.closeDialogs();
        Backend.start();
        Backend.setStatus(Ui.ANNA, "active");
    }

    @Test
    public void afterSignUpTheMainScreenShowsTheCreditAndKeepsTheSpecialNumbers() {
        // The mark comes before sign-up, so the getStatus call waited for below belongs to this
        // sign-up.
        final int mark = Ui.mark();
        final Activity main = Ui.signUpAnna();

        // Waits until the credit amount is drawn, and returns the screen text that the credit-left
        // label is then checked against.
        String screen = Host.waitForText(main, "12.5");
        assertTrue(screen.contains(main.getString(R.string.credit_left)));
        Ui.waitUntil("the status check", new Ui.Condition() {
            public boolean holds() {
                // Waiting for a positive stored duration as well keeps the assertions below from
                // reading the credit before it is saved.
                return Ui.callsSince(mark).contains("whl.getStatus") && CreditUtils.getCreditDuration(main) > 0;
            }
        });
        // active: no dialog
        assertFalse(Host.screen(main).contains(main.getString(R.string.dialog_enduser_status_pending_or_suspended_title)));
        // 600 plan minutes at the replacement
        assertTrue(CreditUtils.getCreditDuration(main) > 599 * 60000L);
        // The special numbers fetched at sign-up are kept locally, so the manager already knows
        // the action for this number.
        assertEquals(SpecialNumber.ACTION.REDIRECT_POPUP, new SpecialNumberManager(main).getAction("1207"));
    }

    @Test
    public void aLaterStartOpensTheBaseMainScreenWhichReportsAndShowsASuspendedAccount() {
        int mark = Ui.mark();
        Ui.signUpAnna();
        Ui.statusChecked(mark);
        // Suspended is set only once the first status check is over, so sign-up runs against an
        // active account.
        Backend.setStatus(Ui.ANNA, "suspended");
        // This second mark excludes the sign-up calls, so the list below holds only the calls of
        // the new launch.
        int before = Ui.mark();

        Host.launch();
        Activity main = Host.next(be.mt.cherry.activities.MainActivity.class);

        // Compares the exact class, so a later start is shown to open the base screen and not the
        // telenet one.
        assertEquals(be.mt.cherry.activities.MainActivity.class, main.getClass());
        Host.waitForText(main, main.getString(R.string.dialog_enduser_status_pending_or_suspended_message));
        Host.waitForText(main, "12.5");
        // containsAll ignores order and repeats. The list itself is the failure message, so a
        // missing call can be seen.
        List<String> calls = Ui.callsSince(before);
        assertTrue(calls.toString(), calls.containsAll(java.util.Arrays.asList("whl.reportClientVersionEx",
                "whl.getSpecialNumbers", "whl.getCreditDuration", "whl.getDetailedCredit", "whl.getStatus")));
    }

    @Test
    public void aPendingAccountGetsItsDialogAfterSignUp() {
        // Pending is set before sign-up, so the very first status check after sign-up already sees
        // it.
        Backend.start();
        Backend.setStatus(Ui.ANNA, "pending");
        Activity main = Ui.signUpAnna();

        // A pending account is recognised by these resource strings, not by the
        // pending_or_suspended strings that the suspended test waits for.
        String screen = Host.waitForText(main, main.getString(R.string.sip_status_517));
        assertTrue(screen.contains(main.getString(R.string.dialog_subscriber_status_deleted_or_disabled_title)));
    }

    @Test
    public void theMenusOfBothMainScreensShowTheirItemsAndLeadToTheirScreens() {
        Activity main = Ui.signUpAnna();
        // Drains one queued started intent, so that later item calls read the intent started by
        // their own menu tap.
        Ui.started();
        assertEquals(Arrays.asList("Call quality", "Settings", "Invite friends", "Support wizard", "Info", "Help", "About",
                "Troubleshooter"), Ui.shownMenu(main));
        // Each item call taps the entry and reads the next intent the app started. On the telenet
        // screen, wizard and troubleshooter both lead to DoctorActivity, and info and about both
        // lead to AboutActivity.
        assertEquals(HelpActivity.class.getName(), item(main, R.id.main_menu_help).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), item(main, R.id.main_menu_about).getComponent().getClassName());
        assertEquals(DoctorActivity.class.getName(), item(main, R.id.main_menu_troubleshooter).getComponent().getClassName());
        assertEquals(PreferencesActivity.class.getName(), item(main, R.id.main_menu_settings).getComponent().getClassName());
        assertEquals(DoctorActivity.class.getName(), item(main, R.id.main_menu_wizard).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), item(main, R.id.main_menu_info).getComponent().getClassName());
        // Share starts an ACTION_SEND intent with no component, so only its action is compared.
        assertEquals(Intent.ACTION_SEND, item(main, R.id.main_menu_share).getAction());

        // A second launch of the same signed-up app opens the base screen, whose menu shows only
        // the first five entries.
        Host.launch();
        Activity base = Host.next(be.mt.cherry.activities.MainActivity.class);
        // Drains a queued intent again, this time for the base screen's menu taps.
        Ui.started();
        assertEquals(Arrays.asList("Call quality", "Settings", "Invite friends", "Support wizard", "Info"), Ui.shownMenu(base));
        assertEquals(be.mt.cherry.activities.preferences.PreferencesActivity.class.getName(),
                item(base, R.id.main_menu_settings).getComponent().getClassName());
        assertEquals(DoctorActivity.class.getName(), item(base, R.id.main_menu_wizard).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), item(base, R.id.main_menu_info).getComponent().getClassName());
        Intent share = item(base, R.id.main_menu_share);
        // Takes the last username the backend holds for Anna.
        String username = Backend.usernames(Ui.ANNA).get(Backend.usernames(Ui.ANNA).size() - 1);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The invite link must end with that username minus its first six characters, under
        // /whl/invite/.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/whl/invite/" + username.substring(6)));
        // The sign-up screen was the telenet subclass, unlike the base screen opened by the later
        // launch.
        assertTrue(main instanceof MainActivity);
    }

    /**
     * Taps the menu entry and returns the intent it started. If the tap started nothing, the
     * AssertionError names the menu resource so the failing entry can be seen.
     */
    private static Intent item(Activity activity, int id) {
        Ui.menu(activity, id);
        Intent intent = Ui.started();
        if (intent == null) {
            throw new AssertionError("menu item " + activity.getResources().getResourceEntryName(id) + " started nothing");
        }
        return intent;
    }
}
