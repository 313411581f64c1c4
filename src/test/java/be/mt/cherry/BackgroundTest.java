/*
 * Each test signs up or launches against the loopback backend, clears the record of started
 * services, fires the broadcast or call under test, then finds the service start it caused and
 * runs SyncService synchronously until it stops itself. The checks read the backend's recorded
 * calls and call summaries, the scheduled alarms, local rows or preferences.
 * ManifestReceivers.register runs before every test, ahead of any broadcast. The interval extra
 * that runSync asserts tells which trigger started the sync: 3 for launch, 4 for boot, 5 for
 * Wi-Fi.
 */
package be.mt.cherry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.Backend;
import be.mt.AppTestRunner;
import be.mt.Host;
import be.mt.cherry.provisioning.HandoverNumberProvider;
import be.mt.cherry.provisioning.HandoverNumbers;
import be.mt.cherry.sync.SyncService;
import be.mt.corelib.application.BaseApplication;
import be.mt.corelib.db.DatabaseAccess;
import be.mt.corelib.manager.CallRatingManager;
import be.mt.corelib.model.CallSummary;
import be.mt.corelib.xmpp.XMPPPresenceService;

/**
 * The app's background work, each from the system intent or the app's own broadcast that starts it:
 * sync requests, boot, Wi-Fi, locale change, and the handover numbers fetched at sign-up.
 */
@RunWith(AppTestRunner.class)
public class BackgroundTest {

    /**
     * The same application Host builds activities in, so shadowOf(app) records the services and
     * activities the app starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void deliverBroadcasts() {
        ManifestReceivers.register();
    }

    @Test
    public void launchSyncRequestFetchesCreditAndServerLists() {
        Host.signUp("anna.peeters", "anna-pass-1", "0471234567");
        // Drops the services sign-up started, so startedService finds only those the launch
        // caused.
        shadowOf(app).clearStartedServices();
        // Backend calls made during sign-up come before this index and are left out of the check.
        int before = Backend.calls().size();

        Host.launch(); // InitActivityNew broadcasts be.mt.cherry.syncrequest, interval 3
        runSync(startedService(SyncService.class), 3);

        List<String> calls = Backend.calls().subList(before, Backend.calls().size());
        assertTrue(calls.toString(), calls.contains("whl.getCreditDuration"));
        assertTrue(calls.toString(), calls.contains("whl.getSpearServers"));
        assertTrue(calls.toString(), calls.contains("whl.getKeyholeServers"));
    }

    @Test
    public void bootSchedulesTheDailyAndWeeklySync() {
        Host.signUp("anna.peeters", "anna-pass-1", "0471234567");
        shadowOf(app).clearStartedServices();

        // Receivers run on the main looper, so idle is needed before the service start they cause
        // is recorded.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.idle();
        runSync(startedService(SyncService.class), 4);

        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        List<String> scheduled = new ArrayList<String>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            // The alarm's pending intent gives the action and interval extra; for example the
            // daily one reads "be.mt.cherry.syncrequest 1 every 86400000".
            Intent request = shadowOf(alarm.operation).getSavedIntent();
            scheduled.add(request.getAction() + " " + request.getIntExtra(SyncService.SYNC_INTERVAL, -1)
                    + " every " + alarm.getIntervalMs());
        }
        assertTrue(scheduled.toString(), scheduled.contains(
                "be.mt.cherry.syncrequest 1 every " + AlarmManager.INTERVAL_DAY));
        assertTrue(scheduled.toString(), scheduled.contains(
                "be.mt.cherry.syncrequest 2 every " + SyncService.WEEKLY_INTERVAL_MSEC));
    }

    @Test
    public void wifiConnectedStartsPresenceAndSendsCachedCallSummaries() {
        Host.signUp("anna.peeters", "anna-pass-1", "0471234567");
        CallSummary cached = new CallSummary();
        cached.setSipCallId("cached-call-1");
        cached.setNumber("+3215123999");
        cached.setStartTimestamp(1000L);
        cached.setEndTimestamp(61000L);
        // Stored locally before Wi-Fi connects, so only the sync that follows can send it to the
        // backend.
        new DatabaseAccess<CallSummary>(app, CallSummary.class).create(cached);
        // The same connected Wi-Fi info is put in the ConnectivityManager shadow and in the
        // broadcast's networkInfo extra.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(app).clearStartedServices();

        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra("networkInfo", wifi));
        Host.idle();
        // startedService consumes the queue in order, so this also requires the presence service
        // to start before SyncService; it fails the test if it never starts.
        startedService(XMPPPresenceService.class);
        runSync(startedService(SyncService.class), 5);

        List<Object> sent = new ArrayList<Object>();
        for (Map<String, Object> summary : Backend.callSummaries()) {
            sent.add(summary.get("sipCallId"));
        }
        assertTrue(sent.toString(), sent.contains("cached-call-1"));
        // No rows left shows the cached summary was removed once it was sent.
        assertEquals(0, new DatabaseAccess<CallSummary>(app, CallSummary.class).getAll().size());
    }

    @Test
    public void localeChangeExpiresTheRatingReasonsAndSetsTheLocale() {
        Host.launch();
        new CallRatingManager(app).setLastCachedTimestamp(System.currentTimeMillis());
        Locale before = Locale.getDefault();
        // The default locale is changed only while the broadcast is handled and restored in
        // finally, so later tests keep theirs; nl_BE is Locale.toString of this locale.
        Locale.setDefault(new Locale("nl", "BE"));
        try {
            app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
            Host.idle();
        } finally {
            Locale.setDefault(before);
        }

        assertEquals("nl_BE", BaseApplication.App.AppInfo.locale);
        // The -1 default tells a key that is missing apart from one reset to 0.
        assertEquals(0L, android.preference.PreferenceManager.getDefaultSharedPreferences(app)
                .getLong("CallRatingManager.lastCachedTimestamp", -1));
    }

    @Test
    public void handoverNumbersFetchedAtSignUpAreAnsweredByCountryCode() {
        Host.signUp("anna.peeters", "anna-pass-1", "0471234567");
        // A later fetch (the daily sync's) replaces the numbers instead of adding them again.
        HandoverNumberProvider.fetchHandoverNumbersFromServer(app);

        // Asks the provider for the numbers of country code 206, sorted by number so the order
        // compared is stable.
        Uri belgium = Uri.withAppendedPath(HandoverNumbers.getContentUri(app), "mcc/206");
        Cursor cursor = app.getContentResolver().query(belgium, null, null, null, "number");
        List<String> numbers = new ArrayList<String>();
        while (cursor.moveToNext()) {
            numbers.add(cursor.getString(cursor.getColumnIndex("number")));
        }
        cursor.close();
        // Exactly two entries show that the second fetch replaced the sign-up's numbers rather
        // than adding copies.
        assertEquals("[+3215999001, +3215999002]", numbers.toString());
    }

    /** The next service the app started of the given class (others started meanwhile are skipped). */
    private Intent startedService(Class<?> type) {
        Intent intent;
        // Each getNextStartedService call removes the intent, so services skipped here are gone
        // for any later call.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getName() + " not started");
    }

    /** Runs SyncService on the start intent the app sent, until it stops itself. */
    private void runSync(Intent intent, int interval) {
        assertEquals(interval, intent.getIntExtra(SyncService.SYNC_INTERVAL, -1));
        // create and onStartCommand (flags 0, start id 1) run synchronously here; the rest of the
        // sync runs in the background, hence the polling below.
        SyncService service = Robolectric.buildService(SyncService.class, intent).create().startCommand(0, 1).get();
        long end = System.currentTimeMillis() + 30000;
        // Polls for up to 30 seconds, running the main looper every 20 ms so callbacks the sync
        // posts can run before it calls stopSelf.
        while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) {
            Host.idle();
            Host.sleep(20);
        }
        assertTrue("sync did not finish", shadowOf(service).isStoppedBySelf());
    }
}
