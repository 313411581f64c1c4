/*
 * Runs background sync jobs for the app, one at a time, on a single worker thread. Callers start
 * the service with an intent whose SYNC_INTERVAL extra names the job. onStartCommand queues that
 * code and starts the worker if none is running. The worker drains the queue in order, runs the
 * matching perform* method, and stops the service once the queue is empty. The daily and weekly
 * jobs record their finish time in prefs, and the boot job reads those times in scheduleAlarms to
 * plan the repeating alarms that request the next daily and weekly runs.
 */
package be.mt.cherry.sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import be.mt.cherry.Global;
import be.mt.cherry.logging.ClientVersion;
import be.mt.cherry.logging.LogUploader;
import be.mt.cherry.provisioning.DestinationNumbersProvider;
import be.mt.cherry.provisioning.HandoverNumberProvider;
import be.mt.cherry.servers.AccessPointConfigurationManager;
import be.mt.cherry.servers.ServerManager;
import be.mt.cherry.servers.ServerManagerImpl;
import be.mt.cherry.servers.ServerPingChecker;
import be.mt.cherry.util.CherryUtils;
import be.mt.cherry.util.CreditUtils;
import be.mt.cherry.util.NetworkUtil;
import be.mt.corelib.application.BaseApplication;
import be.mt.corelib.dao.provider.OspreyProvider;
import be.mt.corelib.helper.VersionHelper;
import be.mt.corelib.manager.CallSummaryManager;
import be.mt.corelib.manager.ServerPlatformManager;
import be.mt.corelib.model.AccessPointConfiguration;
import be.mt.corelib.model.AppInfo;
import be.mt.corelib.provisioning.ProvisioningException;
import be.mt.corelib.util.DebugLog;

import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SyncService extends Service {

        /**
         * Assigned only in onCreate, and only when the app is provisioned at that moment;
         * otherwise it stays null.
         */
        private SharedPreferences prefs;
        public static final String SYNC_INTERVAL = "be.mt.cherry.syncinterval";
        private static final String KEY_SYNC_LASTDAILY = "sync.lastdaily";
        private static final String KEY_SYNC_LASTWEEKLY = "sync.lastweekly";
        public static final int SYNC_INTERVAL_NONE = 0;
        public static final int SYNC_INTERVAL_1_DAY = 1;
        public static final int SYNC_INTERVAL_1_WEEK = 2;
        public static final int SYNC_INTERVAL_APP_LAUNCH = 3;
        public static final int SYNC_INTERVAL_BOOT = 4;
        public static final int SYNC_INTERVAL_WIFI_CONNECTED = 5;
        /**
         * One week in milliseconds (7 × 24 × 60 × 60 × 1000). It is used both as the weekly alarm
         * period and to compute the first weekly alarm time.
         */
        public static final long WEEKLY_INTERVAL_MSEC = 604800000;

        /**
         * Holds the job codes still to run, in arrival order. onStartCommand adds to it from the
         * main thread and the worker thread polls from it, hence a concurrent queue.
         */
        private final ConcurrentLinkedQueue<Integer> queue = new ConcurrentLinkedQueue<Integer>();
        /**
         * Returning null means clients cannot bind; the service is used only through startService
         * intents.
         */
        @Override
        public IBinder onBind(Intent intent) {
                return null;
        }

        /**
         * super.onCreate() and the prefs lookup happen only when the app is provisioned. An
         * unprovisioned start still queues jobs, but every job except the Osprey check re-tests
         * provisioning before doing its work.
         */
        @Override
        public void onCreate() {
            if (CherryUtils.isApplicationProvisioned(getBaseContext())) {
                prefs = Global.getPrefs(this);
                super.onCreate();
            }
        }

        /**
         * A null intent, as the platform may deliver on a sticky restart, carries no job code, so
         * nothing is queued.
         */
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
                if (intent == null) {
                        return super.onStartCommand(intent, flags, startId);
                }

                // An intent without the extra yields SYNC_INTERVAL_NONE, which the worker's switch
                // matches to no job, so that request only keeps the worker alive for one loop.
                int interval = intent.getIntExtra(SYNC_INTERVAL,
                                SYNC_INTERVAL_NONE);
                queue.add(interval);

                // The queue add happens before this lock, and the worker checks emptiness and
                // clears bgThread under the same lock. Either the running worker sees the new
                // code, or it has already set bgThread to null and a new thread is started here. A
                // queued job is therefore never left without a worker.
                synchronized (this) {
                        lastStartId = startId;
                        if (bgThread == null) {
                                bgThread = new Thread(bgRunnable);
                                bgThread.start();
                        }
                }

                return super.onStartCommand(intent, flags, startId);
        }

        /**
         * Runs the Osprey deprecation check even when the app is unprovisioned. Credit expiry, the
         * access-point retest (only on Wi-Fi and only when the current configuration asks for it)
         * and the server-list refresh need a provisioned app.
         */
        private void performSyncOnAppLaunch() {
            DebugLog.i("performing sync on app launch");

            this.doOspreyCheck();

            if (CherryUtils.isApplicationProvisioned(getBaseContext())) {
                CreditUtils.getCreditExpirationFromServer(getBaseContext());

                if (NetworkUtil.hasWifi(getBaseContext())) {
                    AccessPointConfigurationManager apcManager = new AccessPointConfigurationManager(
                            getBaseContext());
                    AccessPointConfiguration config = apcManager.getCurrentAccessPointConfiguration();
                    if (config.needsRetest()) {
                        apcManager.testAndUpdateAccessPointConfiguration(config);
                    }
                }

                // The server list is refreshed only when a non-empty username is stored.
                if (CherryUtils.getUsername(this) != null && !"".equals(CherryUtils.getUsername(this))) {
                    ServerManager sm = new ServerManagerImpl(this);
                    sm.updateServerList();
                }

            }
        }

    private static final String PREF_OSPREY_CHECK_TIMESTAMP = "PREF_OSPREY_CHECK_TIMESTAMP";

    /**
     * Throttles the Osprey provisioning call to at most once every 10 seconds using a timestamp in
     * the default shared preferences. On success it records that the version is not deprecated. On
     * a ProvisioningException it launches the activity carried by the exception instead.
     */
    private void doOspreyCheck() {
        // check osprey servers
        long lastCheck = PreferenceManager.getDefaultSharedPreferences(
                this).getLong(PREF_OSPREY_CHECK_TIMESTAMP, -1);

        // With no stored timestamp (-1) the check always runs. Otherwise it is skipped when the
        // last run was under 10 s ago. Example: last run 4 s ago means return; last run 12 s ago
        // means the check runs.
        if (lastCheck == -1) {
            // we never did the check, write key
            PreferenceManager
                    .getDefaultSharedPreferences(
                            this.getApplicationContext())
                    .edit()
                    .putLong(PREF_OSPREY_CHECK_TIMESTAMP,
                            System.currentTimeMillis()).commit();
        } else if (System.currentTimeMillis() - lastCheck < 10 * 1000) {
            return;
        }
        // The timestamp is refreshed before the network call, so a failing call still blocks
        // retries for the next 10 seconds.
        PreferenceManager
                .getDefaultSharedPreferences(
                        this.getApplicationContext())
                .edit()
                .putLong(PREF_OSPREY_CHECK_TIMESTAMP,
                        System.currentTimeMillis()).commit();

        // check for deprecation
        BaseApplication.getInstance(this.getApplicationContext());
        // The version string handed to OspreyProvider comes from the AppInfo held by
        // BaseApplication.App, read right after BaseApplication.getInstance is called.
        AppInfo appInfo = BaseApplication.App.AppInfo;
        OspreyProvider provider = new OspreyProvider(
                this,
                appInfo.prefixedVersion);
        try {
            provider.onProvisioning(null);
        } catch (ProvisioningException e1) {
            // The exception supplies the intent to show. FLAG_ACTIVITY_NEW_TASK is required to
            // start an activity from a Service context, and CLEAR_TASK replaces whatever task was
            // on screen.
            Intent i = e1.getIntent();
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(i);
            return;
        } catch (IOException e1) {
            // An IOException is only printed; execution then continues and still writes
            // PREF_VERSION_DEPRECATED as false.
            e1.printStackTrace();
        }

        // success: write success
        PreferenceManager
                .getDefaultSharedPreferences(
                        this.getApplicationContext())
                .edit()
                .putBoolean(
                        "PREF_VERSION_DEPRECATED",
                        false).commit();
    }

    /**
     * Runs the Osprey check, then, if provisioned, updates the server platform with the version
     * name, fetches handover numbers, refreshes and pings servers, and reports client versions.
     */
    private void performDailySync() {
            DebugLog.i("Performing daily sync");

            this.doOspreyCheck();

            if (CherryUtils.isApplicationProvisioned(getBaseContext())) {

                ServerPlatformManager platformManager = new ServerPlatformManager(this);
                platformManager.update(VersionHelper.getVersionName(this));

                HandoverNumberProvider.fetchHandoverNumbersFromServer(getBaseContext());

                ServerManager sm = new ServerManagerImpl(getBaseContext());
                sm.updateServerList();

                ServerPingChecker checker = new ServerPingChecker(this);
                checker.testServers();

                ClientVersion.reportAll(this.getApplicationContext());

                // The daily timestamp is written only after all steps return; scheduleAlarms reads
                // it to place the next daily alarm.
                prefs.edit()
                    .putLong(KEY_SYNC_LASTDAILY, System.currentTimeMillis())
                    .commit();

            }
        }

        /**
         * Fetches the allowed destination numbers and stamps the weekly time, both only when
         * provisioned.
         */
        private void performWeeklySync() {
                DebugLog.i("Performing weekly sync");
                if (CherryUtils.isApplicationProvisioned(getBaseContext())) {
                    DestinationNumbersProvider provider = new DestinationNumbersProvider(
                            getBaseContext());
                    provider.fetchAllowedDestinations();

                    prefs.edit()
                    .putLong(KEY_SYNC_LASTWEEKLY, System.currentTimeMillis())
                    .commit();
                }
        }

        /**
         * Repeating alarms do not survive a device reboot, so the boot job only re-registers them.
         */
        private void performSyncOnBoot() {
                DebugLog.i("Performing sync on boot");

                if (CherryUtils.isApplicationProvisioned(getBaseContext())) {
                    scheduleAlarms();
                }
        }

    /**
     * Runs on Wi-Fi connection, when provisioned. It uploads cached support-wizard and call
     * summaries, refreshes the server list if a username is stored, pings servers, and retests the
     * current access point if it asks for a retest.
     */
    private void performSyncOnWifiConnected() {
        if (CherryUtils.isApplicationProvisioned(getBaseContext())) {
            LogUploader.sendCachedSupportWizardSummariesToServer(this);

            CallSummaryManager mgr = new CallSummaryManager(
                    getApplicationContext());
            mgr.sendCachedSummariesToServer();

            if (CherryUtils.getUsername(this) != null && !"".equals(CherryUtils.getUsername(this))) {
                ServerManager sm = new ServerManagerImpl(this);
                sm.updateServerList();
            }

            ServerPingChecker checker = new ServerPingChecker(this);
            checker.testServers();

            if (NetworkUtil.hasWifi(getBaseContext())) {
                AccessPointConfigurationManager apcManager = new AccessPointConfigurationManager(
                        getBaseContext());
                AccessPointConfiguration config = apcManager.getCurrentAccessPointConfiguration();
                if (config.needsRetest()) {
                    apcManager
                            .testAndUpdateAccessPointConfiguration(config);
                }
            }
        }
    }

    /**
     * Registers two repeating RTC alarms that broadcast be.mt.cherry.syncrequest, one carrying the
     * daily code and one the weekly code. Each alarm's first fire time is derived from the last
     * recorded run of that job.
     */
    private void scheduleAlarms() {
                AlarmManager am = (AlarmManager) getBaseContext().getSystemService(
                                Context.ALARM_SERVICE);

                Intent dailySyncIntent = new Intent();
                dailySyncIntent.setAction("be.mt.cherry.syncrequest");
                dailySyncIntent.putExtra(SYNC_INTERVAL, SYNC_INTERVAL_1_DAY);
                // Request code 0 keeps this PendingIntent distinct from the weekly one (code 1).
                // Both share an action, and extras do not count when PendingIntents are matched.
                PendingIntent dailyPi = PendingIntent.getBroadcast(this, 0,
                                dailySyncIntent, 0);

                long currentTime = System.currentTimeMillis();
                // The getter defaults to the current time when no daily run was ever recorded, so
                // the difference is 0 and the first alarm fires now.
                long lastDailySync = this.getLastDailySync();

                // If the last daily run was under an hour ago (in either direction), the first
                // alarm is now. Otherwise it is set to lastDailySync + 1 h, because currentTime +
                // (1 h − (currentTime − last)) reduces to that. Example: last run 30 min ago gives
                // now.
                long nextDailyOccurrence = currentTime;
                // if next appointed time for daily sync would be in less than
                // one hour,
                // perform sync now
                if (Math.abs(currentTime - lastDailySync) < 60 * 60 * 1000) {
                    DebugLog.i("next daily sync iis in less than an hour, do it now");
                } else {
                    // next occurence is last time marker + 1h
                    // therefore, time till next occurence is time marker + 1h -
                    // currentTime
                    nextDailyOccurrence = nextDailyOccurrence
                            + ((60 * 60 * 1000) - (currentTime - lastDailySync));
                }

                DebugLog.e("scheduling next occurrence for daily interval on "
                                + nextDailyOccurrence + " - that is in "
                                + (nextDailyOccurrence - currentTime) / 1000 / 60 + " minutes");

                // RTC alarms use wall-clock time and do not wake the device; after the first fire
                // time the broadcast repeats every INTERVAL_DAY.
                am.setRepeating(AlarmManager.RTC, nextDailyOccurrence,
                                AlarmManager.INTERVAL_DAY, dailyPi);

                Intent weeklySyncIntent = new Intent();
                weeklySyncIntent.setAction("be.mt.cherry.syncrequest");
                weeklySyncIntent.putExtra(SYNC_INTERVAL, SYNC_INTERVAL_1_WEEK);
                PendingIntent weeklyPi = PendingIntent.getBroadcast(this, 1,
                                weeklySyncIntent, 0);

                long lastWeeklySync = this.getLastWeeklySync();
                // If the last weekly run was under a day ago, the first alarm is set 40 s before
                // now. Otherwise it is lastWeeklySync + one week. Example: last run 3 days ago
                // gives a first alarm in 4 days.
                long nextWeeklyOccurrence = currentTime;
                // if next appointed time for weekly sync would be in less than a
                // day, perform sync now
                if (Math.abs(currentTime - lastWeeklySync) < 24 * 60 * 60 * 1000) {
                    DebugLog.i("next weekly sync is in less than a day, do it now");
                    // This start time is 40 seconds in the past.
                    nextWeeklyOccurrence = nextWeeklyOccurrence - 40 * 1000;
                } else {
                    // next occurence is last time marker + one week
                    // therefore, time till next occurence is time marker + one week -
                    // currentTime
                    nextWeeklyOccurrence = nextWeeklyOccurrence
                            + WEEKLY_INTERVAL_MSEC - (currentTime - lastWeeklySync);
                }

                DebugLog.e("scheduling next occurence for weekly interval on "
                                + nextWeeklyOccurrence + " -  that is in "
                                + (nextWeeklyOccurrence - currentTime) / 1000 / 60 + " minutes");

                // The weekly broadcast then repeats every WEEKLY_INTERVAL_MSEC.
                am.setRepeating(AlarmManager.RTC, nextWeeklyOccurrence, WEEKLY_INTERVAL_MSEC, weeklyPi);
        }

        /**
         * With no stored value this returns the current time, which scheduleAlarms treats as a run
         * just now.
         */
        private long getLastDailySync() {
                return prefs.getLong(KEY_SYNC_LASTDAILY, System.currentTimeMillis());
        }

        private long getLastWeeklySync() {
                return prefs.getLong(KEY_SYNC_LASTWEEKLY, System.currentTimeMillis());
        }

        /**
         * Non-null while a worker thread is draining the queue; it is read and written only while
         * holding the SyncService monitor.
         */
        private Thread bgThread;
        /**
         * The startId of the newest start request, passed to stopSelf so that a later request
         * keeps the service alive.
         */
        private int lastStartId;

        /**
         * This is the only consumer of the queue, so poll() after a non-empty check never returns
         * null here. stopSelf(lastStartId) stops the service only if no later start request has
         * arrived.
         */
        private final Runnable bgRunnable = new Runnable() {
                @Override
                public void run() {
                        // Each pass either runs one queued job or, finding the queue empty,
                        // retires the worker; jobs run strictly one after another.
                        while (true) {
                                synchronized (SyncService.this) {
                                        if (queue.isEmpty()) {
                                                bgThread = null;
                                                stopSelf(lastStartId);
                                                return;
                                        }
                                }
                                // Auto-unboxing the polled Integer; safe from null only because of
                                // the emptiness check above with this thread as sole consumer.
                                int interval = queue.poll();
                                // Codes with no case, including SYNC_INTERVAL_NONE, are dropped
                                // without any work.
                                switch (interval) {
                                case SYNC_INTERVAL_1_DAY:
                                        performDailySync();
                                        break;
                                case SYNC_INTERVAL_1_WEEK:
                                        performWeeklySync();
                                        break;
                                case SYNC_INTERVAL_APP_LAUNCH:
                                        performSyncOnAppLaunch();
                                        break;
                                case SYNC_INTERVAL_BOOT:
                                        performSyncOnBoot();
                                        break;
                                case SYNC_INTERVAL_WIFI_CONNECTED:
                                    performSyncOnWifiConnected();
                                    break;
                                }
                        }
                }
        };

}
