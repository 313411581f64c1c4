/*
 * Checks the doctor and support wizard screens against Backend. Each test first makes the device
 * join Wi-Fi through the connectivity shadow and the app's receivers, which also runs the sync,
 * and then opens the screen. It then waits for the summary the screen uploads and compares that
 * summary and the screen text. Backend is reset before each test and its echo restarted after it,
 * because one test stops the echo.
 */
package be.mt.cherry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.Map;

import be.mt.AppTestRunner;
import be.mt.Host;
import be.mt.cherry.activities.SupportWizardActivity;
import be.mt.cherry.sync.SyncService;
import be.mt.corelib.doctor.DoctorActivity;
import be.mt.corelib.receiver.SyncRequestReceiver;
import be.mt.corelib.receiver.WifiConnectivityChangedReceiver;

/**
 * The troubleshooters against the replacement: the doctor the main screen's menu opens, and the
 * support wizard the settings open, with the telenet tasks, their actions and the summary upload.
 */
@RunWith(AppTestRunner.class)
public class TroubleshootersTest {

    /**
     * The prompt the wizard shows once a run ends; two tests wait for it after turning Wi-Fi on or
     * returning from the Wi-Fi settings.
     */
    private static final String WIZARD_RETRY = "Do you want to run the tests again?";

    @Before
    public void seed() {
        // Reset before each test so that no summary or server state from an earlier test carries
        // over.
        backend.Backend.reset();
    }

    @After
    public void echoBack() {
        // doctorStopsAtTheQualityTestWithoutEcho stops the echo; restarting it after every test
        // keeps later tests from seeing poor quality.
        backend.Backend.startEcho();
    }

    @Test
    public void doctorPassesEveryTestOnWifi() {
        Activity main = Host.signUp("anna.peeters", "anna-pass-1", "0471234567");
        joinWifi();

        // The count taken before the screen opens is the index of the first new upload: with 2
        // summaries already sent, summary(2) waits until a third arrives and returns it.
        int sent = backend.Backend.supportWizardSummaries().size();
        Activity doctor = Host.build(new Intent(main, DoctorActivity.class));
        Map<String, Object> summary = summary(sent);
        String screen = Host.screen(doctor);
        // The screen text lists each test name and result in order, one per line, so a prefix
        // check also checks the order.
        assertTrue(screen, screen.startsWith("Network connection\nInternet access\nNetwork quality\n"
                + "The network quality is good.\nOpen ports\nRegistration with the call server\n"));
        // The doctor reports even a clean run, under its last test.
        assertEquals("Registration with the call server", summary.get("failedTestName"));
    }

    @Test
    public void doctorStopsAtTheQualityTestWithoutEcho() {
        Activity main = Host.signUp("anna.peeters", "anna-pass-1", "0471234567");
        joinWifi();
        // Without the echo the quality test reports poor quality, and the run ends before the Open
        // ports test.
        backend.Backend.stopEcho();

        int sent = backend.Backend.supportWizardSummaries().size();
        Activity doctor = Host.build(new Intent(main, DoctorActivity.class));
        Map<String, Object> summary = summary(sent);
        String screen = Host.screen(doctor);
        assertTrue(screen, screen.contains("Network quality\nThe network quality is poor.\n"));
        assertFalse(screen, screen.contains("Open ports"));
        assertEquals("Network quality", summary.get("failedTestName"));
        assertEquals("The network quality is poor.", summary.get("extraFailedInfo"));
    }

    @Test
    public void wizardStopsAtInternetAccessAndUploadsItsSummary() {
        Activity main = Host.signUp("anna.peeters", "anna-pass-1", "0471234567");
        joinWifi();

        int sent = backend.Backend.supportWizardSummaries().size();
        Activity wizard = Host.build(new Intent(main, SupportWizardActivity.class));
        Map<String, Object> summary = summary(sent);
        String screen = Host.screen(wizard);
        assertTrue(screen, screen.startsWith("Network connection\nInternet access\n"
                + "This Wi-Fi network asks you to log in through a web page first.\n"));
        // On the same network the wizard's Internet access test fails where the doctor's passes,
        // so its summary names that test and its reason.
        assertEquals("Internet access", summary.get("failedTestName"));
        assertEquals("There is no Internet access over this network.", summary.get("extraFailedInfo"));
    }

    @Test
    public void wizardTurnsWifiOnAndOffersARetry() {
        // Launched without an account, since the wizard's Wi-Fi checks need none.
        Activity init = launched();
        wifi().setWifiEnabled(false);

        Activity wizard = Host.build(new Intent(init, SupportWizardActivity.class));
        Host.waitForText(wizard, "Wi-Fi is turned off.");
        Host.click(wizard, "Turn on Wi-Fi");
        // The Turn on Wi-Fi button enables Wi-Fi at some point after the click; the loop allows 5
        // seconds, sleeping 20 ms between checks.
        for (long end = System.currentTimeMillis() + 5000; !wifi().isWifiEnabled(); Host.sleep(20)) {
            assertTrue("Wi-Fi stays off", System.currentTimeMillis() < end);
        }
        // Wi-Fi being on is not yet a connection; joining a network is what brings up the retry
        // prompt.
        joinWifiNetwork();
        Host.waitForText(wizard, WIZARD_RETRY);

        Host.click(wizard, wizard.getString(android.R.string.yes));
        // Answering yes finishes this wizard, and the next screen must be a new
        // SupportWizardActivity.
        assertTrue(wizard.isFinishing());
        Host.next(SupportWizardActivity.class);
    }

    @Test
    public void wizardOpensWifiSettingsWhenNotConnected() {
        Activity init = launched();

        Activity wizard = Host.build(new Intent(init, SupportWizardActivity.class));
        Host.waitForText(wizard, "Wi-Fi settings");
        Host.click(wizard, "Wi-Fi settings");
        ShadowActivity.IntentForResult settings;
        long end = System.currentTimeMillis() + 5000;
        // The loop discards started activities until one carries ACTION_WIFI_SETTINGS; it fails
        // only when the queue is empty after the 5 seconds.
        do {
            // (the sign-in screen the launcher opened is in the same record)
            Host.sleep(20);
            Host.idle();
            settings = shadowOf(wizard).getNextStartedActivityForResult();
            assertTrue("no Wi-Fi settings", settings != null || System.currentTimeMillis() < end);
        } while (settings == null || !Settings.ACTION_WIFI_SETTINGS.equals(settings.intent.getAction()));
        // The request code ties the settings result to the wizard's retry path.
        assertEquals(SupportWizardActivity.RETRY_WIZARD_REQUEST_CODE, settings.requestCode);

        // Even a cancelled return from the settings screen leads to the retry prompt.
        shadowOf(wizard).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        Host.waitForText(wizard, WIZARD_RETRY);
    }

    /** The app started from its icon, before sign-up (the wizard's Wi-Fi checks need no account). */
    private static Activity launched() {
        Activity init = Host.launch();
        // The empty loop drains every started activity, so later reads of the queue see only what
        // comes after the launch.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the sign-in screen InitActivityNew opens
        }
        return init;
    }

    /** Waits for the support summary the troubleshooter uploads (after the given number), and returns it. */
    private static Map<String, Object> summary(int index) {
        List<Map<String, Object>> summaries = backend.Backend.supportWizardSummaries();
        // Polls up to 30 seconds, sleeping 50 ms and idling the main thread before each re-read of
        // the list.
        for (long end = System.currentTimeMillis() + 30000; summaries.size() <= index && System.currentTimeMillis() < end; ) {
            Host.sleep(50);
            Host.idle();
            summaries = backend.Backend.supportWizardSummaries();
        }
        assertTrue("no summary uploaded", summaries.size() > index);
        // One more idle lets the main thread run what the upload left queued before the caller
        // reads the screen.
        Host.idle();
        return summaries.get(index);
    }

    /**
     * The phone joins a Wi-Fi network: the system's broadcast goes to the receiver the manifest
     * names, and the sync the app then requests fetches the server lists the tests use.
     */
    private static void joinWifi() {
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = joinWifiNetwork();
        // The receiver gets the broadcast directly, with the connected network info, and answers
        // by broadcasting a sync request.
        new WifiConnectivityChangedReceiver().onReceive(app,
                new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The sync request must be the most recent broadcast, so it is taken from the end of the
        // list.
        Intent request = broadcasts.get(broadcasts.size() - 1);
        assertEquals(SyncRequestReceiver.SYNC_REQUEST_ACTION, request.getAction());
        // Cleared so the next started service is the sync that the request receiver starts.
        shadowOf(app).clearStartedServices();
        new SyncRequestReceiver().onReceive(app, request);
        Intent sync = shadowOf(app).getNextStartedService();
        // Created and started with flags 0 and start id 1; the loop allows 30 seconds for the
        // service to stop itself, idling the main thread meanwhile.
        ServiceController<SyncService> service = Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 1);
        for (long end = System.currentTimeMillis() + 30000; !shadowOf(service.get()).isStoppedBySelf(); Host.sleep(50)) {
            assertTrue("sync still running", System.currentTimeMillis() < end);
            Host.idle();
        }
    }

    private static NetworkInfo joinWifiNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected, available Wi-Fi network info; it is set both for its type and as the active
        // network, so either lookup finds it.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        return wifi;
    }

    private static WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }
}
