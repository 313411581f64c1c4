/*
 * Changes the calling number from the settings screen and checks which server methods ran, using
 * Ui.mark before the actions and Ui.callsSince(mark) afterwards. The changeNumber helper opens
 * settings from the main menu and taps the identity preference. codeScreen submits a number,
 * confirms the dialog and waits until the backend has recorded an SMS code for it, and enter types
 * a code and submits it. Tests cover a verified new number, a number accepted without a code, a
 * wrong code that keeps the screen open, and a non-mobile number whose submit button stays
 * disabled. Dialogs left open are closed after each test.
 */
package be.mt.telenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import backend.Backend;
import be.mt.AppTestRunner;
import be.mt.Host;
import be.mt.cherry.R;
import be.mt.corelib.provisioning.activity.ChangeNumberVerificationActivity;
import be.mt.telenet.activity.PreferencesActivity;
import be.mt.telenet.provisioning.activity.ChangeNumberActivity;

/** Changing the calling number from the settings: new number, SMS code, the switch at the replacement. */
@RunWith(AppTestRunner.class)
public class ChangeNumberTest {

    @After
    public void closeDialogs() {
        Ui.closeDialogs();
    }

    @Test
    public void theVerifiedNewNumberBecomesTheCallingNumber() {
        // Marked before sign-up, so the calls listed later include the sign-up's own calls as
        // well.
        int mark = Ui.mark();
        Activity main = Ui.signUpAnna();
        ChangeNumberVerificationActivity code = codeScreen(changeNumber(main), "0475 11 22 33");

        // The code the backend recorded for this number, keyed by its digits without spaces.
        enter(code, Backend.lastSmsCode("0475112233"));

        Ui.waitUntil("the screen to close", new Finished(code));
        assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
        // All four methods must have been called; their order is not checked.
        assertTrue(Ui.callsSince(mark).containsAll(java.util.Arrays.asList("whl.addIdentity",
                "whl.requestVerificationForIdentity", "whl.verifyIdentityWithCode", "whl.changeMyCallingIdentity")));
        final PreferencesActivity settings = (PreferencesActivity) Host.build(new Intent(main, PreferencesActivity.class));
        Ui.waitUntil("the new calling number", new Ui.Condition() {
            public boolean holds() {
                // Expected in international form: 0475112233 becomes +32 followed by the digits
                // without the leading zero.
                return settings.findPreference("global.identity").getTitle().toString().endsWith(": +32475112233");
            }
        });
    }

    @Test
    public void aNumberVerifiedBeforeBecomesTheCallingNumberWithoutACode() {
        Activity main = Ui.signUpAnna();
        ChangeNumberActivity change = changeNumber(main);
        int mark = Ui.mark();

        ((EditText) change.findViewById(R.id.edit_number)).setText("0471234567");
        // This number is expected to be accepted without a code screen, so the change screen
        // closes straight after the dialog.
        submit(change);

        Ui.waitUntil("the screen to close", new Finished(change));
        assertTrue(Ui.callsSince(mark).contains("whl.changeMyCallingIdentity"));
    }

    @Test
    public void aWrongCodeIsRefused() {
        int mark = Ui.mark();
        Activity main = Ui.signUpAnna();
        ChangeNumberVerificationActivity code = codeScreen(changeNumber(main), "0476 11 22 33");

        // Chooses a code that cannot equal the one sent: 1111 when the sent code is 0000,
        // otherwise 0000.
        enter(code, "0000".equals(Backend.lastSmsCode("0476112233")) ? "1111" : "0000");

        // The error text is shown and the screen stays open for another try.
        Host.waitForText(code, code.getString(R.string.check_verification_code));
        assertFalse(code.isFinishing());
        assertTrue(Ui.callsSince(mark).contains("whl.verifyIdentityWithCode"));
        // A refused code must not go on to switch the calling number.
        assertFalse(Ui.callsSince(mark).contains("whl.changeMyCallingIdentity"));
    }

    @Test
    public void aNumberThatIsNoBelgianMobileCannotBeSubmitted() {
        Activity main = Ui.signUpAnna();
        ChangeNumberActivity change = changeNumber(main);
        int mark = Ui.mark();

        ((EditText) change.findViewById(R.id.edit_number)).setText("0212345678");

        // The field regroups the typed digits as 4-2-2-2.
        assertEquals("0212 34 56 78", ((EditText) change.findViewById(R.id.edit_number)).getText().toString());
        assertFalse(change.findViewById(R.id.submit_number).isEnabled());
        // Clicked anyway, to show that a disabled button sends nothing to the server.
        change.findViewById(R.id.submit_number).performClick();
        Host.idle();
        assertFalse(Ui.callsSince(mark).contains("whl.addIdentity"));
    }

    /** Settings from the main screen's menu, then the calling number. */
    private static ChangeNumberActivity changeNumber(Activity main) {
        Ui.menu(main, R.id.main_menu_settings);
        PreferencesActivity settings = Host.next(PreferencesActivity.class);
        Ui.tapPreference(settings, "global.identity");
        return Host.next(ChangeNumberActivity.class);
    }

    /** Types and confirms the number; on the code screen, asks for the SMS when none came on its own. */
    private static ChangeNumberVerificationActivity codeScreen(ChangeNumberActivity change, String number) {
        ((EditText) change.findViewById(R.id.edit_number)).setText(number.replace(" ", ""));
        // The field's formatting must produce exactly the spaced number passed in, so callers pass
        // it in that form.
        assertEquals(number, ((EditText) change.findViewById(R.id.edit_number)).getText().toString());
        submit(change);
        ChangeNumberVerificationActivity code = Host.next(ChangeNumberVerificationActivity.class);
        // Asks for the SMS only when the backend has not yet recorded one.
        if (Backend.lastSmsCode(number) == null) {
            code.findViewById(R.id.request_sms).performClick();
        }
        final String digits = number.replace(" ", "");
        // Polls until the backend holds a code for the number's digits.
        Ui.waitUntil("the SMS", new Ui.Condition() {
            public boolean holds() {
                return Backend.lastSmsCode(digits) != null;
            }
        });
        return code;
    }

    /** Submits the typed number and confirms it in the dialog. */
    private static void submit(ChangeNumberActivity change) {
        change.findViewById(R.id.submit_number).performClick();
        Host.idle();
        // Confirms the number in the dialog by tapping its OK button.
        Ui.tapInDialog(change.getString(R.string.ok));
    }

    private static void enter(Activity code, String digits) {
        ((EditText) code.findViewById(R.id.code_field)).setText(digits);
        code.findViewById(R.id.submit_code).performClick();
        Host.idle();
    }

    /**
     * Condition that holds once finish has been called on the activity.
     */
    private static class Finished implements Ui.Condition {
        private final Activity activity;

        Finished(Activity activity) {
            this.activity = activity;
        }

        public boolean holds() {
            return activity.isFinishing();
        }
    }
}
