/*
 * Tests presence over XMPP after sign-up, with Xmpp holding the server side: accounts, rosters,
 * privacy lists and private data. signUpAndStart is the shared path: sign-up, a relaunch with its
 * sync, the main screen and the presence service, then a pause and resume that makes the service
 * connect. Services started through startService are kept in SERVICES and destroyed after each
 * test, and the presence adapter's singleton is cleared before each test so no state crosses
 * tests. waitFor polls a condition for 20 seconds while running the main thread, and on timeout
 * reports the app's XMPP log.
 */
package be.mt.cherry.presence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.StatusUpdates;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;
import backend.Xmpp;
import be.mt.AppTestRunner;
import be.mt.Host;
import be.mt.cherry.Global;
import be.mt.cherry.R;
import be.mt.cherry.contacts.ContactPresenceAdapter;
import be.mt.cherry.sync.SyncService;
import be.mt.corelib.receiver.BootIntentReceiver;
import be.mt.corelib.receiver.C2DMReceiver;
import be.mt.corelib.receiver.SyncRequestReceiver;
import be.mt.corelib.receiver.WifiConnectivityChangedReceiver;
import be.mt.corelib.xmpp.XMPPPresenceService;

/**
 * Presence after sign-up through XMPPPresenceService and the XMPP replacement (stubs/backend):
 * connecting, presence requests, the privacy list, private data and a subscriber's presence.
 */
@RunWith(AppTestRunner.class)
public class PresenceTest {

    /**
     * XMPP account names of three users; the first is the one that signs up on the device.
     */
    static final String ANNA = "EndUser_1001";
    static final String BART = "EndUser_1002";
    static final String CHRIS = "EndUser_1003";

    /**
     * Static so that the static helpers can add to it and stopServices, run after each test, can
     * destroy what they started.
     */
    private static final List<ServiceController<?>> SERVICES = new ArrayList<ServiceController<?>>();

    private final Application app = RuntimeEnvironment.getApplication();

    /** A fresh replacement, and a fresh process as far as the app's presence singleton goes. */
    @Before
    public void fresh() throws Exception {
        Backend.reset();
        // Reflection clears the private static field, so the next getInstance builds a new
        // adapter.
        Field instance = ContactPresenceAdapter.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stop() {
        // Services are destroyed before the reset, so they do not act on a server that has just
        // been cleared.
        stopServices();
        Backend.reset();
    }

    @Test
    public void connectsOnTheNextStartAfterSignUpAndShowsTheUserOnline() {
        signUpAndStart();
        assertTrue(Xmpp.isOnline(ANNA));
    }

    @Test
    public void bootWifiAndThePreferenceStartThePresenceService() {
        Host.signUp("anna.peeters", "anna-pass-1", "0471234567");
        shadowOf(app).clearStartedServices();

        // The receivers are called directly, and each must start the presence service; started
        // fails the test if one does not.
        new BootIntentReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        started(XMPPPresenceService.class);
        new WifiConnectivityChangedReceiver().onReceive(app, wifiConnected());
        started(XMPPPresenceService.class);

        // With the preferences screen open, turning the incoming VoIP preference off must stop the
        // service and turning it on must start it again.
        Host.build(new Intent(app, be.mt.cherry.activities.preferences.PreferencesActivity.class));
        Global.getPrefs(app).edit().putBoolean("integration.allowIncomingVoip", false).commit();
        Host.idle();
        assertEquals(XMPPPresenceService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Global.getPrefs(app).edit().putBoolean("integration.allowIncomingVoip", true).commit();
        Host.idle();
        started(XMPPPresenceService.class);
    }

    @Test
    public void aWrongPasswordIsRefusedAndRetriedIn20Seconds() {
        signUpAndStart();
        // The right password is kept so it can be restored after the failed login.
        String password = Xmpp.accounts.get(ANNA);
        // Stopping and waiting until the user is offline makes the next start a fresh login.
        stopServices();
        waitFor(offline(ANNA));
        Xmpp.accounts.put(ANNA, "not-" + password);

        startService(XMPPPresenceService.class, new Intent(app, XMPPPresenceService.class));
        // waitForLog returns the whole log it matched, so the retry message can be checked in the
        // same text.
        String log = waitForLog("E[#DebugLog.XMPP]: error connecting to host");
        assertTrue(log, log.contains("E[#DebugLog.XMPP]: retrying in 20 seconds"));
        assertFalse(Xmpp.isOnline(ANNA));

        Xmpp.accounts.put(ANNA, password);
        // The right password is back; moving the clock on 20 seconds runs the scheduled retry,
        // which must then log in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        waitFor(online(ANNA));
    }

    @Test
    public void incomingRequestsAreListedAndAcceptedOrDenied() {
        SherlockFragmentActivity main = signUpAndStart();
        // The number is stored as the phone shows it and in normalized form for the number lookup.
        addContact(2, "Bart Claes", "016 23 45 67", "+3216234567"); // bart's fixed line
        Xmpp.sendPresence(BART, ANNA, "subscribe");
        Xmpp.sendPresence(CHRIS, ANNA, "subscribe");

        // Tab 5 is the list of incoming presence requests.
        ListView incoming = tab(main, 5);
        waitForRows(incoming, 2);
        assertEquals("+3216234567", text(row(incoming, "Bart Claes"), android.R.id.text2));
        // A requester who is not among the phone's contacts has an empty first line, and only the
        // number shows.
        assertEquals("+3292345678", text(row(incoming, ""), android.R.id.text2)); // chris: not in the phone's contacts

        row(incoming, "Bart Claes").findViewById(R.id.but_accept_request).performClick();
        waitForRows(incoming, 1);
        // Accepting grants the requester a subscription and sends a subscribe back, so each side's
        // roster item changes.
        waitFor(roster(ANNA, BART, "from subscribe"));
        assertEquals("to", Xmpp.rosterItem(BART, ANNA));

        row(incoming, "").findViewById(R.id.but_decline_request).performClick();
        waitForRows(incoming, 0);
        // Declining leaves the requester's roster item at none.
        waitFor(roster(CHRIS, ANNA, "none"));
    }

    @Test
    public void incomingPresenceIsBlockedAfterThreeMinutesUntilTheUserComesBack() {
        signUpAndStart();
        // on login the app lifts the block (there is none yet) and sets it for 3 minutes later
        waitForLog("failed enabling incoming presence messages");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals("DISABLE_INC_PRESENCE", Xmpp.activeList(ANNA));
        String list = Xmpp.privacyList(ANNA, "DISABLE_INC_PRESENCE");
        assertTrue(list, list.contains("action=\"deny\"") && list.contains("<presence-in/>"));

        // Opening the main screen counts as the user's return: the list is deactivated and
        // deleted.
        Host.build(new Intent(app, be.mt.cherry.activities.MainActivity.class));
        assertNull(Xmpp.activeList(ANNA));
        assertNull(Xmpp.privacyList(ANNA, "DISABLE_INC_PRESENCE"));
    }

    @Test
    public void theRegistrationIdIsKeptInPrivateDataUntilThePresenceServiceStops() {
        signUpAndStart();
        // Private data is stored under a namespace made of ch3rry: and the username.
        String ns = "ch3rry:" + be.mt.cherry.util.CherryUtils.getUsername(app);
        Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-42");
        // The registration broadcast is handed to the receiver directly; its id must appear in
        // private data with its method.
        new C2DMReceiver().onReceive(app, registration);
        Host.idle();
        String stored = Xmpp.privateData(ANNA, ns);
        assertTrue(stored, stored.contains("<method>c2dm</method>") && stored.contains("<id>reg-42</id>"));

        // the phone loses its network: the Wi-Fi broadcast stops the presence service
        new WifiConnectivityChangedReceiver().onReceive(app, new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        Host.idle();
        assertEquals(XMPPPresenceService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        stored = Xmpp.privateData(ANNA, ns);
        assertFalse(stored, stored.contains("reg-42"));
    }

    @Test
    public void outgoingRequestsAreListedUntilTheContactAnswers() {
        SherlockFragmentActivity main = signUpAndStart();
        addContact(2, "Bart Claes", "016 23 45 67", "+3216234567");
        addContact(3, "Chris Maes", "09 234 56 78", "+3292345678");
        // Both added contacts must be found as subscribers.
        syncSubscribersWithTheDebugCode(2);
        // accepting a request asks the contact's presence back
        Xmpp.sendPresence(BART, ANNA, "subscribe");
        Xmpp.sendPresence(CHRIS, ANNA, "subscribe");
        ListView incoming = tab(main, 5);
        waitForRows(incoming, 2);
        // Accepting both requests sends a subscribe back to each contact.
        row(incoming, "Bart Claes").findViewById(R.id.but_accept_request).performClick();
        row(incoming, "Chris Maes").findViewById(R.id.but_accept_request).performClick();
        waitFor(roster(ANNA, CHRIS, "from subscribe"));

        // The second contact answers, so only the first stays on the outgoing tab.
        Xmpp.sendPresence(CHRIS, ANNA, "subscribed");
        ListView outgoing = tab(main, 6);
        waitForRows(outgoing, 1);
        // The outgoing row shows the number in a different form from the incoming row, and it has
        // no accept button.
        assertEquals("016234567", text(row(outgoing, "Bart Claes"), android.R.id.text2));
        assertEquals(View.GONE, row(outgoing, "Bart Claes").findViewById(R.id.but_accept_request).getVisibility());

        Xmpp.sendPresence(BART, ANNA, "subscribed");
        waitForRows(outgoing, 0);
        // Once the first contact answers, both directions are subscribed and the outgoing list
        // empties.
        assertEquals("both", Xmpp.rosterItem(ANNA, BART));
    }

    @Test
    public void aSubscribersPresenceGoesToThePhonesContact() {
        SherlockFragmentActivity main = signUpAndStart();
        addContact(2, "Bart Claes", "016 23 45 67", "+3216234567");
        syncSubscribersWithTheDebugCode(1);
        Xmpp.sendPresence(BART, ANNA, "subscribe");
        ListView incoming = tab(main, 5);
        waitForRows(incoming, 1);
        row(incoming, "Bart Claes").findViewById(R.id.but_accept_request).performClick();
        waitFor(roster(ANNA, BART, "from subscribe"));
        Xmpp.sendPresence(BART, ANNA, "subscribed");

        Xmpp.sendPresence(BART, ANNA, "available");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The presence must reach the contacts provider as an available status for the
                // contact's IM handle.
                Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(StatusUpdates.CONTENT_URI, null,
                        StatusUpdates.IM_HANDLE + " = ? AND " + StatusUpdates.PRESENCE + " = " + StatusUpdates.AVAILABLE,
                        new String[] { "EndUser_1002@xmpp.example" }, null);
                boolean found = c.getCount() > 0;
                c.close();
                return found;
            }
        });
        ListView subscribers = tab(main, 4);
        // The list holds an index header row for the letter and the contact, so the contact is at
        // position 1.
        waitForRows(subscribers, 2); // the index header "B" and bart
        View bart = subscribers.getAdapter().getView(1, null, subscribers);
        assertEquals("Bart Claes", text(bart, R.id.call_info_name));
    }

    // ---- the host's part and the test's data

    /**
     * Signs anna up, then starts the app again as its user would: the app-launch sync the launcher
     * asks for fetches the server lists (the keyhole server among them) and the main screen starts
     * the presence service, which connects. Returns the main screen.
     */
    public static SherlockFragmentActivity signUpAndStart() {
        Application app = RuntimeEnvironment.getApplication();
        Host.signUp("anna.peeters", "anna-pass-1", "0471234567");
        // Cleared so started finds the sync and the presence service that this launch requests.
        shadowOf(app).clearStartedServices();
        Host.launch();
        // The launch broadcasts a sync request; its receiver starts the sync, which fetches the
        // server lists.
        deliver(new SyncRequestReceiver(), "be.mt.cherry.syncrequest");
        runSync(started(SyncService.class));
        Intent home = null;
        // Polls up to 20 seconds for the intent that opens the main screen.
        for (long end = System.currentTimeMillis() + 20000; home == null && System.currentTimeMillis() < end; Host.sleep(20)) {
            Host.idle();
            home = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(be.mt.cherry.activities.MainActivity.class.getName(), home.getComponent().getClassName());
        // Built from that intent; setup takes it through create, start and resume.
        ActivityController<be.mt.cherry.activities.MainActivity> main =
                Robolectric.buildActivity(be.mt.cherry.activities.MainActivity.class, home).setup();
        // Started with the intent the main screen sent; its binder answers later binds.
        startService(XMPPPresenceService.class, started(XMPPPresenceService.class));
        // sign-up keeps no end user id: this first try fetches it, and the user's next return to
        // the main screen (its XMPP broadcast) connects
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Global.getPrefs(RuntimeEnvironment.getApplication()).getString(Global.PREF_EU_ID, "").length() > 0;
            }
        });
        // Pausing and resuming the main screen sends the broadcast that makes the service connect
        // with the end user id it fetched.
        main.pause().resume();
        waitFor(online(ANNA));
        return main.get();
    }

    /**
     * The debug code ##426## dialled: the app sends the phone's numbers (whl.findMyFriendsEx) and
     * keeps the subscribers among them, linked to their contacts.
     */
    private static void syncSubscribersWithTheDebugCode(final int subscribers) {
        Application app = RuntimeEnvironment.getApplication();
        // The call action comes from the app's config; the started intent is implicit, so it is
        // resolved to a class before it is built.
        app.startActivity(new Intent(app.getString(R.string.config_outgoing_call_intent),
                Uri.parse("tel:" + Uri.encode("##426##"))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Intent dialled = shadowOf(app).getNextStartedActivity();
        android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(dialled, 0);
        Host.build(dialled.setClassName(info.activityInfo.packageName, info.activityInfo.name));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the adapter's list of subscribers has exactly the expected size.
                return ContactPresenceAdapter.getInstance(RuntimeEnvironment.getApplication())
                        .getAllCherryUsersList().size() == subscribers;
            }
        });
    }

    /** The system's part for a receiver the manifest declares: hands it the app's last broadcast of the action. */
    static void deliver(android.content.BroadcastReceiver receiver, String action) {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The search runs from the newest broadcast, so a repeated action gives its latest intent.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                receiver.onReceive(app, sent.get(i));
                return;
            }
        }
        throw new AssertionError("no broadcast " + action);
    }

    /** The next start intent the app sent for the service class (others started meanwhile are skipped). */
    static Intent started(Class<?> type) {
        Intent intent;
        // Each service passed over is removed from the queue, so a later call cannot find it.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getName() + " not started");
    }

    /** Creates and starts the service as the system does, and hands its binder to those who bind it. */
    public static <T extends android.app.Service> T startService(Class<T> type, Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // Created, then started with flags 0 and start id 1; the controller is kept so
        // stopServices can destroy it.
        ServiceController<T> controller = Robolectric.buildService(type, intent).create().startCommand(0, 1);
        SERVICES.add(controller);
        // Any later bindService for this component gets the service's own binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), controller.get().onBind(intent));
        return controller.get();
    }

    static void stopServices() {
        for (ServiceController<?> s : SERVICES) {
            s.destroy();
        }
        // Emptied so the next test does not destroy these services again.
        SERVICES.clear();
    }

    private static void runSync(Intent intent) {
        // Waits until the sync stops itself, which marks its end.
        final SyncService service = Robolectric.buildService(SyncService.class, intent).create().startCommand(0, 1).get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(service).isStoppedBySelf();
            }
        });
    }

    static Callable<Boolean> online(final String user) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Xmpp.isOnline(user);
            }
        };
    }

    private static Callable<Boolean> offline(final String user) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Xmpp.isOnline(user);
            }
        };
    }

    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    private static Callable<Boolean> roster(final String owner, final String contact, final String item) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return item.equals(Xmpp.rosterItem(owner, contact));
            }
        };
    }

    /** Runs the main thread while the app's background work goes on, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            // Polls every 20 ms for up to 20 seconds, idling the main thread first; an exception
            // from the condition ends the wait at once as an IllegalStateException.
            for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Host.sleep(20)) {
                Host.idle();
                if (condition.call()) {
                    return;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // On timeout, the failure lists the DebugLog messages that mention XMPP, each with its
        // throwable if it has one.
        StringBuilder log = new StringBuilder("timed out; the app's XMPP log:\n");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DebugLog")) {
            if (item.msg.contains("XMPP")) {
                log.append(item.msg).append(item.throwable == null ? "" : item.throwable + "\n");
            }
        }
        throw new AssertionError(log);
    }

    private static String waitForLog(final String text) {
        final StringBuilder log = new StringBuilder();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Rebuilt on each pass from all DebugLog messages joined without separators, and
                // checked for the text.
                log.setLength(0);
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DebugLog")) {
                    log.append(item.msg);
                }
                return log.indexOf(text) >= 0;
            }
        });
        return log.toString();
    }

    private static Intent wifiConnected() {
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // The literal key is the one WifiManager.EXTRA_NETWORK_INFO holds; the manager's shadow is
        // set too, so queries agree with the broadcast.
        return new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra("networkInfo", wifi);
    }

    /** Taps the main screen's tab and returns the list it shows. */
    private static ListView tab(SherlockFragmentActivity main, int position) {
        // Selecting the tab moves the pager, whose fragment is then found by the tag
        // FragmentPagerAdapter gives it: android:switcher:, the pager id and the position.
        main.getSupportActionBar().setSelectedNavigationItem(position);
        Host.idle();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager);
        android.support.v4.app.Fragment page = main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
        return (ListView) page.getView().findViewById(android.R.id.list);
    }

    private static void waitForRows(final ListView list, final int rows) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Tests for equality, so it serves both for a list that grows and for one that
                // shrinks.
                return list.getAdapter().getCount() == rows;
            }
        });
        Host.idle();
    }

    /** The row of the list whose first line shows the text. */
    private static View row(ListView list, String text) {
        StringBuilder rows = new StringBuilder();
        // Each row is built new, with no view to reuse; the first row whose first line matches is
        // returned, and otherwise the failure lists every row's two lines.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(text(row, android.R.id.text1))) {
                return row;
            }
            rows.append('\n').append(text(row, android.R.id.text1)).append(" / ").append(text(row, android.R.id.text2));
        }
        throw new AssertionError("no row " + text + " in" + rows);
    }

    /** A contact in the phone's contacts as the contacts provider holds it: the contact, its phone row, its number lookup. */
    static void addContact(long id, String name, String number, String normalized) {
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues contact = new ContentValues();
        contact.put(Contacts._ID, id);
        contact.put(Contacts.DISPLAY_NAME, name);
        contact.put(Contacts.HAS_PHONE_NUMBER, 1);
        // The contact row, then its phone row; the same values go to the Data table too, with the
        // contact id as text.
        resolver.insert(Contacts.CONTENT_URI, contact);
        ContentValues phone = new ContentValues();
        phone.put(Phone.CONTACT_ID, id);
        phone.put(Phone.NUMBER, number);
        phone.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        resolver.insert(Phone.CONTENT_URI, phone);
        // the fake's columns have no type: the id as the text "?" selection arguments compare with
        phone.put(Data.CONTACT_ID, String.valueOf(id));
        resolver.insert(Data.CONTENT_URI, phone);
        ContentValues lookup = new ContentValues();
        // The lookup row holds the normalized number, for example +3216234567 for 016 23 45 67, as
        // a mobile number.
        lookup.put(PhoneLookup._ID, id);
        lookup.put(PhoneLookup.DISPLAY_NAME, name);
        lookup.put(PhoneLookup.NUMBER, normalized);
        lookup.put(PhoneLookup.TYPE, Phone.TYPE_MOBILE);
        resolver.insert(PhoneLookup.CONTENT_FILTER_URI, lookup);
    }
}
