/*
 * Drives the app's sign-up screens from launch to the main screen against the Backend replacement,
 * which freshBackend reloads from its seed around every test. signIn fills the login form and
 * confirms the number, and toVerification continues through the confirmation and terms screens.
 * Each test picks up the screen it expects next through Host.next and reads its text through
 * Host.screen. Assertions check the screens and also what the replacement recorded: the device
 * usernames it handed out, the JSON-RPC method names it received and the SMS code it generated.
 * Two tests stop the replacement partway through and start it again in a finally block.
 */
package be.mt.telenet.provisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import be.mt.AppTestRunner;
import be.mt.Host;
import be.mt.cherry.Global;
import be.mt.corelib.provisioning.activity.SimpleVerificationCodeActivity;
import be.mt.corelib.provisioning.activity.VersionDeprecatedActivity;
import be.mt.telenet.R;
import be.mt.telenet.Ui;
import be.mt.telenet.activity.MainActivity;
import be.mt.telenet.activity.VerifiedActivity;
import be.mt.telenet.provisioning.activity.ConfirmationActivity;
import be.mt.telenet.provisioning.activity.FixedLineSelectionActivity;
import be.mt.telenet.provisioning.activity.LoginActivity;
import be.mt.telenet.provisioning.activity.TermsAndConditionsActivity;

/**
 * First run and sign-up from the launcher against the loopback replacement of the servers:
 * sign-in, fixed line, confirmation, terms, SMS verification, a later cold start, and the
 * sign-in's error paths.
 */
@RunWith(AppTestRunner.class)
public class SignUpTest {

    /**
     * reset only replaces the state and neither starts nor stops the listeners, so a test that
     * stopped the replacement must start it again itself.
     */
    @Before
    @After
    public void freshBackend() {
        // The replacement lives as long as the JVM; devices and codes of earlier tests would count.
        Backend.reset();
    }

    /** Launches the app and signs in on its first screen; returns the login screen after confirming the number. */
    private static LoginActivity signIn(String login, String password, String mobile) {
        // The login screen is expected as the first screen reached from the launcher.
        Host.launch();
        LoginActivity screen = Host.next(LoginActivity.class);
        ((EditText) screen.findViewById(R.id.edit_email)).setText(login);
        ((EditText) screen.findViewById(R.id.edit_password)).setText(password);
        ((EditText) screen.findViewById(R.id.edit_number)).setText(mobile);
        screen.findViewById(R.id.button_signup).performClick();
        // Host.idle runs between the sign-up click and the OK click, so the screen has processed
        // the sign-up before the test acts on its dialog.
        Host.idle();
        Host.click(screen, screen.getString(R.string.ok));
        // The screen is returned even when the sign-in fails, so the error-path tests wait for
        // their message on it.
        return screen;
    }

    /** Signs anna in and accepts her one fixed line and the terms; ends on the SMS verification. */
    private static SimpleVerificationCodeActivity toVerification() {
        signIn("anna.peeters", "anna-pass-1", "0471234567");
        ConfirmationActivity confirmation = Host.next(ConfirmationActivity.class);
        Host.click(confirmation, confirmation.getString(R.string.ok));
        TermsAndConditionsActivity terms = Host.next(TermsAndConditionsActivity.class);
        // The accept button is found by its text, using the same resource that the credentials
        // test clicks.
        Host.click(terms, terms.getString(R.string.t1_3_termsandconditions_accept));
        return Host.next(SimpleVerificationCodeActivity.class);
    }

    @Test
    public void firstRunSignsInToTheConfirmationOfTheOneFixedLine() {
        signIn("anna.peeters", "anna-pass-1", "0471234567");
        ConfirmationActivity confirmation = Host.next(ConfirmationActivity.class);
        String screen = Host.screen(confirmation);
        // The fixed line comes from the seed for this login, and with a single line the flow skips
        // FixedLineSelectionActivity.
        assertTrue(screen, screen.contains("+3215123456"));
        assertTrue(screen, screen.contains(confirmation.getString(R.string.key_1_12b_0_validation_title)));
    }

    @Test
    public void severalFixedLinesArePickedFromTheListBeforeTheConfirmation() {
        signIn("bart.claes", "bart-pass-2", "0479876543");
        FixedLineSelectionActivity selection = Host.next(FixedLineSelectionActivity.class);
        String screen = Host.screen(selection);
        assertTrue(screen, screen.contains("+3216234567") && screen.contains("+3216345678"));
        ListView lines = (ListView) selection.findViewById(R.id.list);
        // getChildAt(1) ticks the second row, so the confirmation must show +3216345678 and not
        // +3216234567; the list must have at least two child rows laid out.
        lines.getChildAt(1).findViewById(R.id.checkBox).performClick();
        selection.findViewById(R.id.button_confirm).performClick();
        Host.idle();
        ConfirmationActivity confirmation = Host.next(ConfirmationActivity.class);
        screen = Host.screen(confirmation);
        assertTrue(screen, screen.contains("+3216345678"));
    }

    @Test
    public void confirmingStoresTheCredentialsAndTheTermsAreAccepted() {
        signIn("anna.peeters", "anna-pass-1", "0471234567");
        ConfirmationActivity confirmation = Host.next(ConfirmationActivity.class);
        Host.click(confirmation, confirmation.getString(R.string.ok));
        TermsAndConditionsActivity terms = Host.next(TermsAndConditionsActivity.class);

        // The checks run before the terms are accepted: there must be exactly one account of the
        // app's type.
        Account[] accounts = AccountManager.get(terms).getAccountsByType(terms.getString(R.string.config_account_type));
        assertEquals(1, accounts.length);
        SharedPreferences prefs = Global.getPrefs(terms);
        // Comparing with a one-element list fails if Backend handed out a second set of
        // credentials for this login; the password is only checked to be non-empty.
        assertEquals(Backend.usernames("anna.peeters"), Collections.singletonList(prefs.getString("account.user", "")));
        assertFalse(prefs.getString("account.pass", "").isEmpty());

        Host.click(terms, terms.getString(R.string.t1_3_termsandconditions_accept));
        Host.next(SimpleVerificationCodeActivity.class);
        // The flag is read after the verification screen has been reached, so the terms screen has
        // had its chance to store it.
        assertTrue(terms.getSharedPreferences("TermsAndConditionsCheck.PREFERENCES", Context.MODE_PRIVATE)
                .getBoolean("PREFERENCE_ACCEPTED_TERMS", false));
    }

    @Test
    public void confirmingAgainAfterALostConnectionGoesOnAndALostAcceptanceIsReported() {
        signIn("anna.peeters", "anna-pass-1", "0471234567");
        final ConfirmationActivity confirmation = Host.next(ConfirmationActivity.class);
        // stop closes the HTTPS and HTTP listeners and the echo but keeps the state, so the device
        // from the sign-in is still there when Backend.start() runs again.
        Backend.stop();
        try {
            Host.click(confirmation, confirmation.getString(R.string.ok));
            final String provisioning = confirmation.getString(R.string.provisioning_msg);
            // The provisioning message leaving the screen marks the end of the failed
            // confirmation; isFinishing being false then shows that the screen stayed open for a
            // retry.
            Ui.waitUntil("the confirmation to unlock", new Ui.Condition() {
                public boolean holds() {
                    return !Host.screen(confirmation).contains(provisioning);
                }
            });
            assertFalse(confirmation.isFinishing());
            Backend.start();
            Host.click(confirmation, confirmation.getString(R.string.ok));
            TermsAndConditionsActivity terms = Host.next(TermsAndConditionsActivity.class);

            // This second outage hits the acceptance of the terms; unlike the confirmation screen,
            // this screen finishes after showing the unexpected-error toast.
            Backend.stop();
            Host.click(terms, terms.getString(R.string.t1_3_termsandconditions_accept));
            final String error = terms.getString(R.string.dialog_unexpected_error_message);
            Ui.waitUntil("the error toast", new Ui.Condition() {
                public boolean holds() {
                    return error.equals(ShadowToast.getTextOfLatestToast());
                }
            });
            assertEquals(error, ShadowToast.getTextOfLatestToast());
            assertTrue(terms.isFinishing());
        } finally {
            // This runs even when an assertion fails, because the reset in freshBackend would not
            // bring the listeners back.
            Backend.start();
        }
    }

    @Test
    public void smsCodeIsRequestedAWrongOneRefusedAndTheRightOneAccepted() {
        SimpleVerificationCodeActivity verification = toVerification();
        // The request is counted before and after the click, so requests made on the way to this
        // screen do not count; calls() returns a copy, so it is read again below.
        int requests = Collections.frequency(Backend.calls(), "whl.telenet.requestVerificationSms");
        verification.findViewById(R.id.request_sms).performClick();
        // The loop idles the main looper every 20 ms until any toast appears or 20 seconds pass;
        // the assertion below fails if that toast is not the sending-SMS text.
        for (long end = System.currentTimeMillis() + 20000; ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end; ) {
            Host.sleep(20);
            Host.idle();
        }
        assertEquals(verification.getString(R.string.sending_sms), ShadowToast.getTextOfLatestToast());
        assertEquals(requests + 1, Collections.frequency(Backend.calls(), "whl.telenet.requestVerificationSms"));
        // The code is looked up with the local form of the number used at sign-in.
        String code = Backend.lastSmsCode("0471234567");

        EditText field = (EditText) verification.findViewById(R.id.code_field);
        // The wrong code is chosen to differ from the real one: 0000, or 1111 when the real code
        // is 0000.
        field.setText("0000".equals(code) ? "1111" : "0000");
        Host.click(verification, verification.getString(R.string.ok));
        // The refusal dialog must appear and be dismissed before the same field is reused for the
        // right code.
        Host.waitForText(verification, verification.getString(R.string.check_verification_code));
        Host.click(verification, verification.getString(R.string.ok));

        field.setText(code);
        Host.click(verification, verification.getString(R.string.ok));
        VerifiedActivity verified = Host.next(VerifiedActivity.class);
        // Start is matched as literal text, not as a resource string.
        Host.click(verified, "Start");
        Host.next(MainActivity.class);
    }

    @Test
    public void laterColdStartGoesStraightToTheMainScreen() {
        // The sign-up is completed beforehand, so the launch below is a cold start of an app that
        // is already provisioned.
        Host.signUp("anna.peeters", "anna-pass-1", "0471234567");
        Host.launch();
        Activity next = null;
        // There are up to 200 rounds, each advancing the looper by 100 ms (about 20 seconds in
        // all) and then asking Host.next for a new screen.
        for (int i = 0; next == null && i < 200; i++) {
            // InitActivityNew keeps its splash up a moment (on the looper's clock) before it moves on
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = Host.next(100);
        }
        // The expected class is the cherry MainActivity, not the telenet one imported above; the
        // null check turns a timeout into an assertion failure.
        assertSame(be.mt.cherry.activities.MainActivity.class, next == null ? null : next.getClass());
    }

    @Test
    public void versionTheServerListDoesNotHoldIsDeprecated() {
        // versions() returns the live map, not a copy, so clearing it empties the version keys of
        // the osprey list until the next reset.
        Backend.versions().clear();
        LoginActivity login = signIn("anna.peeters", "anna-pass-1", "0471234567");
        VersionDeprecatedActivity deprecated = Host.next(VersionDeprecatedActivity.class);
        Host.waitForText(deprecated, login.getString(R.string.dialog_upgrade_client_message));
    }

    @Test
    public void wrongPasswordShowsTheSsoError() {
        LoginActivity login = signIn("anna.peeters", "wrong-pass", "0471234567");
        // the text SsoErrorUtils gives the replacement's error code sso.login.authfail.PasswordNOK
        Host.waitForText(login, login.getString(R.string.sso_login_authfail_PasswordNOK_description));
        // An empty list shows that the failed login handed out no device credentials.
        assertTrue(Backend.usernames("anna.peeters").isEmpty());
    }

    @Test
    public void lineWithNoFreeDeviceShowsTheTooManyDevicesDialog() {
        // This relies on the seed giving this login a line with no free device; as with the wrong
        // password, no credentials may be created.
        LoginActivity login = signIn("chris.maes", "chris-pass-3", "0468111222");
        Host.waitForText(login, login.getString(R.string.message_too_many_devices));
        assertTrue(Backend.usernames("chris.maes").isEmpty());
    }
}
