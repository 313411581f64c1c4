/*
 * Drives the app's hidden dial codes under Robolectric and checks what each one opens, starts or
 * shows. dial wraps a code in a tel: URI on the app's call action and builds the activity the
 * manifest picks for it. nextActivity then takes the intent that screen started, and resolved
 * gives it a class name so Host.build can create it. Before each test the manifest's receivers are
 * registered, so the broadcasts the codes send are delivered.
 */
package be.mt.cherry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import be.mt.AppTestRunner;
import be.mt.Host;
import be.mt.cherry.activities.SuperuserActivity;
import be.mt.cherry.sync.SyncService;
import be.mt.cherry.util.CherryUtils;
import be.mt.corelib.activity.CpuActivity;
import be.mt.telenet.provisioning.activity.LoginActivity;

/**
 * The hidden codes dialled through the app's call intent (DebugCommand), the superuser screen's
 * database export and the CPU screen.
 */
@RunWith(AppTestRunner.class)
public class DebugToolsTest {

    /**
     * Shared by the helpers; its shadow's queues of started activities and services are read and
     * cleared between dials.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void deliverBroadcasts() {
        // Without this step no receiver the manifest declares gets a broadcast, so a code that
        // works through one would have no effect.
        ManifestReceivers.register();
    }

    @Test
    public void dialledCodesOpenTheToolsAndRequestSyncs() {
        assertTrue(dial("##4242##").isFinishing());
        // The superuser code finishes the call screen and starts the tools screen by an implicit
        // intent, which resolved turns into one with a class name.
        assertTrue(Host.screen(Host.build(resolved(nextActivity()))).contains("Export database"));

        dial("##2785623##");
        Activity cpu = Host.build(nextActivity());
        assertTrue(cpu instanceof CpuActivity);
        assertTrue(Host.screen(cpu), Host.screen(cpu).contains("=== MonitoringData ==="));

        // Cleared first so getNextStartedService returns the sync this dial starts and not one
        // started earlier.
        shadowOf(app).clearStartedServices();
        dial("##422##");
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(SyncService.class.getName(), sync.getComponent().getClassName());
        assertEquals(SyncService.SYNC_INTERVAL_1_DAY, sync.getIntExtra(SyncService.SYNC_INTERVAL, -1));

        dial("##42#5004##");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("rtp port 5004 selected for AP"));

        // A code that isn't a number is refused as a number with special characters.
        Host.waitForText(dial("##42#50#04##"), "Numbers with the characters #, * or & cannot be called.");
    }

    @Test
    public void superuserExportsTheDatabase() throws Exception {
        Host.signUp("anna.peeters", "anna-pass-1", "0471234567");
        dial("##4242##");
        Activity superuser = Host.build(resolved(nextActivity()));
        assertTrue(superuser instanceof SuperuserActivity);

        Host.click(superuser, "Export database");
        // The export ends some time after the click, so the toast is polled for up to 20 seconds,
        // idling the main thread and sleeping 20 ms each turn.
        long end = System.currentTimeMillis() + 20000;
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            Host.idle();
            Host.sleep(20);
        }
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), ShadowToast.getTextOfLatestToast().startsWith("File saved: "));
        String dump = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "mondial_db.txt").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(dump, dump.contains("Osprey:\n"));
        // The search starts at the Sip: heading, so a localhost in an earlier section does not
        // satisfy it.
        assertTrue(dump, dump.substring(dump.indexOf("Sip:\n")).contains("localhost"));
    }

    @Test
    public void logoutCodeSignsTheDeviceOut() {
        Host.signUp("anna.peeters", "anna-pass-1", "0471234567");

        dial("###7446688###");

        assertTrue(Host.next(20000) instanceof LoginActivity);
        assertFalse(CherryUtils.isApplicationProvisioned(app));
    }

    /** Dials a number the way the dialler hands it to the app: its call action with a tel: URI. */
    private Activity dial(String number) {
        // Cleared so that nextActivity after this dial sees only what the call screen starts.
        shadowOf(app).clearNextStartedActivities();
        // Uri.encode escapes each #, which in a raw URI would start the fragment and cut the
        // number short.
        return Host.build(resolved(new Intent("be.mt.cherry.action.CALL", Uri.parse("tel:" + Uri.encode(number)))));
    }

    private Intent nextActivity() {
        Host.idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    /** Names the activity the system would pick for an implicit intent (from the manifest). */
    private Intent resolved(Intent intent) {
        // MATCH_DEFAULT_ONLY keeps only activities whose filter has the default category, as
        // startActivity would match them; the copy gets the class, so the caller's intent stays
        // implicit.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull("nothing handles " + intent, info);
        return new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }
}
