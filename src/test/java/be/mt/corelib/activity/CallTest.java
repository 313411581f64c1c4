/*
 * Runs end-to-end call scenarios in Robolectric after Host.signUp. Each test dials, receives or
 * hands over a call through the app's activities, a CallService bound in-process, and the SIP
 * engine, whose behaviour is set by sipcore.stub.* system properties. It then checks screens, the
 * call log, notifications, broadcasts and what backend.Backend recorded. next() polls the shadow
 * application for the next started intent and builds that activity with open(), which adds its
 * controller to screens so tearDown can destroy it. Waits are loops that alternate Host.idle()
 * with short sleeps until a wall-clock deadline, because the engine answers from its own thread.
 * startCallService must run before an in-call screen binds, since the shadow hands out only the
 * binder registered there.
 */
package be.mt.corelib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RatingBar;

import be.mt.AppTestRunner;
import be.mt.Host;
import be.mt.cherry.CherryNotificationManager;
import be.mt.cherry.R;
import be.mt.cherry.activities.CallSummaryActivity;
import be.mt.cherry.activities.CallSummaryBaseActivity;
import be.mt.cherry.activities.ViewCherryContactActivity;
import be.mt.cherry.util.CherryUtils;
import be.mt.corelib.service.CallService;
import be.mt.telenet.activity.NewOutgoingCallActivityPrivileged;

import com.bw.sip.SipCore;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Calls after sign-up, through the app's own screens, the call service and the SIP engine's
 * stand-in (stubs/sipcore), against the replacement of the servers.
 */
@RunWith(AppTestRunner.class)
public class CallTest {

    /**
     * Suffixes of the sipcore.stub.* system properties that tests set. tearDown clears each one,
     * so a failure code or delay set by one test does not carry into the next.
     */
    private static final String[] STUB_SETTINGS = { "delayMs", "callFail", "incoming" };

    /**
     * The process-wide default bus. Tests read the engine's sticky state events from it, and
     * tearDown removes them because the default instance outlives each test.
     */
    private final EventBus bus = EventBus.getDefault();
    /**
     * Every controller built by open(), plus the home screen of the SIP error test. close() skips
     * activities already destroyed, so a controller closed by awaitFinishing and again in tearDown
     * is harmless.
     */
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
    private Application app;
    /**
     * The current CallService controller, or null when none runs. startCallService replaces it, so
     * only the latest instance is bound.
     */
    private ServiceController<CallService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Marks Wi-Fi as connected and active. The outgoing-call test expects the backend to
        // record WIFI as the reason of the call attempt, which rests on this.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    @After
    public void tearDown() {
        // Resets the shared state that outlives a test: stub properties, open screens, the
        // service, the static running-call flag and sticky bus events.
        for (String name : STUB_SETTINGS) {
            System.clearProperty("sipcore.stub." + name);
        }
        for (ActivityController<?> screen : screens) {
            close(screen);
        }
        stopCallService();
        // The flag is static on CallService, so it survives the destroyed instance and has to be
        // reset by hand.
        CallService.isCallRunning.set(false);
        bus.removeAllStickyEvents();
    }

    /** Dialer tab → decision step → in-call screen: the controls, hang-up and the call in the call log. */
    @Test
    public void outgoingCallFromTheDialer() {
        Activity main = Host.signUp("anna.peeters", "anna-pass-1", "0471234567");
        // Counts the attempts already stored, so the checks below can index the one this call
        // adds.
        int attempts = backend.Backend.callAttempts().size();
        System.setProperty("sipcore.stub.delayMs", "300");
        startCallService();
        View dialer = main.findViewById(R.id.dialer);
        // Taps each digit key, found by its tag, so the dialer ends up holding 022001234.
        for (char digit : "022001234".toCharArray()) {
            key(dialer, String.valueOf(digit)).performClick();
        }
        main.findViewById(R.id.dialButton).performClick();

        // The decision activity comes first and starts the in-call screen. next() takes intents in
        // start order, so these two calls must stay in this order.
        next(NewOutgoingCallActivityPrivileged.class);
        InCallActivity call = next(InCallActivity.class);
        Host.waitForText(call, call.getString(R.string.incallactivity_call_status_calling));
        Host.waitForText(call, call.getString(R.string.incallactivity_call_status_ringing));
        Host.waitForText(call, call.getString(R.string.incallactivity_call_status_connected));
        // The registration state is the last sticky event of that class on the bus.
        assertEquals(SipCore.ECallManagerState.eSSRegistered, bus.getStickyEvent(SipCore.ECallManagerState.class));
        assertEquals(attempts + 1, backend.Backend.callAttempts().size());
        // The entry this call adds sits at index attempts, and its reason follows the Wi-Fi
        // network set in setUp.
        assertEquals("WIFI", backend.Backend.callAttempts().get(attempts).get("reason"));

        call.findViewById(R.id.mute_button).performClick();
        assertTrue(((CompoundButton) call.findViewById(R.id.mute_button)).isChecked());
        // The speaker state is read back from AudioManager, not from the button. Hold is then
        // pressed twice, so the status goes to hold and back to connected.
        call.findViewById(R.id.speaker_button).performClick();
        assertTrue(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
        call.findViewById(R.id.hold_button).performClick();
        Host.waitForText(call, call.getString(R.string.incallactivity_call_status_hold));
        call.findViewById(R.id.hold_button).performClick();
        Host.waitForText(call, call.getString(R.string.incallactivity_call_status_connected));
        // Opens the in-call keypad, sends a 5 that must appear on screen, then closes the keypad
        // with the same button.
        call.findViewById(R.id.dialer_button).performClick();
        key(call.findViewById(R.id.dialerView), "5").performClick();
        Host.waitForText(call, "5");
        call.findViewById(R.id.dialer_button).performClick();

        Host.click(call, "Hang up");
        Host.waitForText(call, call.getString(R.string.incallactivity_call_status_disconnected));
        awaitFinishing(call);
        // No projection or sort order is given. moveToLast takes the last row, which is expected
        // to be this call.
        Cursor log = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
        assertTrue(log.moveToLast());
        // The dialled 022001234 is logged as 3222001234: the leading 0 becomes country code 32,
        // with no plus sign.
        assertEquals("3222001234", log.getString(log.getColumnIndex(CallLog.Calls.NUMBER)));
        assertEquals(CallLog.Calls.OUTGOING_TYPE, log.getInt(log.getColumnIndex(CallLog.Calls.TYPE)));
        log.close();
    }

    /** 112 goes to the phone's own dialer, which the app opens on the number when it can't dial it there itself. */
    @Test
    public void emergencyNumberOpensThePhonesDialer() {
        Activity main = Host.signUp("anna.peeters", "anna-pass-1", "0471234567");
        View dialer = main.findViewById(R.id.dialer);
        for (char digit : "112".toCharArray()) {
            key(dialer, String.valueOf(digit)).performClick();
        }
        main.findViewById(R.id.dialButton).performClick();

        NewOutgoingCallActivityPrivileged decision = next(NewOutgoingCallActivityPrivileged.class);
        Intent dial = null;
        // Polls for up to 20 s for the dial intent. On timeout dial stays null and the next line
        // fails the test.
        for (long end = System.currentTimeMillis() + 20000; dial == null && System.currentTimeMillis() < end; Host.sleep(20)) {
            Host.idle();
            dial = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:112", dial.getDataString());
        // The decision step finishes itself once it has handed the number on.
        assertTrue(decision.isFinishing());
    }

    /**
     * The phone's NEW_OUTGOING_CALL broadcast passes NewOutgoingCallReceiver: it takes off the "#99#"
     * that NewOutgoingCallActivity puts in front of a number for the mobile network, nothing else.
     */
    @Test
    public void outgoingCallReceiverTakesOffOnlyThePrefix() throws Exception {
        registerOutgoingCallReceiver();
        // With the prefix, only the four characters #99# are removed, and the spaces and plus sign
        // stay. Without the prefix, the number passes through unchanged.
        assertEquals("+32 2 511 22 33", callOnMobileNetwork("#99#+32 2 511 22 33"));
        assertEquals("0485332211", callOnMobileNetwork("0485332211"));
        // In neither case does the receiver start an activity of its own.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** SipErrorTelenetStrategy picks what DialogTelenetStrategy shows, per SIP code. */
    @Test
    public void sipErrorsEndTheCallAsTheStrategySays() {
        Host.signUp("anna.peeters", "anna-pass-1", "0471234567");
        // the app started again from its icon: the launcher opens the cherry main screen (singleTask)
        ActivityController<be.mt.cherry.activities.MainActivity> home =
                Robolectric.buildActivity(be.mt.cherry.activities.MainActivity.class).setup();
        // Added to screens so tearDown destroys it. At the end it receives the logout intent.
        screens.add(home);

        // dial() restarts CallService each time, so every failure code below applies to a fresh
        // service.
        System.setProperty("sipcore.stub.callFail", "486");
        InCallActivity call = dial("022001234");
        awaitFinishing(call);
        // With 486 the call screen finishes by itself and never shows the do_not_call option.
        assertFalse(Host.screen(call).contains(call.getString(R.string.do_not_call)));

        System.setProperty("sipcore.stub.callFail", "404");
        call = dial("022001234");
        // With 404 its own status text appears, and the do_not_call button closes the call screen.
        Host.waitForText(call, call.getString(R.string.sip_status_404));
        Host.click(call, call.getString(R.string.do_not_call));
        awaitFinishing(call);

        System.setProperty("sipcore.stub.callFail", "516");
        call = dial("022001234");
        Host.waitForText(call, call.getString(R.string.sip_status_516));
        Host.click(call, call.getString(android.R.string.ok));
        // OK on the 516 message starts an intent carrying extra_logout. It is handed to the
        // singleTask main screen through newIntent, as the system would deliver it, and the main
        // screen then opens LoginActivity.
        Intent logout = shadowOf(app).getNextStartedActivity();
        assertTrue(logout.getBooleanExtra("extra_logout", false));
        home.newIntent(logout);
        next(be.mt.telenet.provisioning.activity.LoginActivity.class);
    }

    /** A call long enough to be rated: the summary goes up with the rating and reason picked. */
    @Test
    public void callSummaryIsUploadedWithTheRating() throws Exception {
        Host.signUp("anna.peeters", "anna-pass-1", "0471234567");
        // The count is taken before the call, so awaitSummary can wait for exactly the next entry.
        int summaries = backend.Backend.callSummaries().size();
        InCallActivity call = dial("022001234");
        Host.waitForText(call, call.getString(R.string.incallactivity_call_status_connected));
        // the call lasts as long as the rating screen asks for, on the host's clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(
                call.getResources().getInteger(R.integer.config_time_before_rating_screen)));
        Host.click(call, "Hang up");

        CallSummaryActivity rating = next(CallSummaryActivity.class);
        // ratingReasons is private and filled asynchronously. It is read by reflection and polled
        // for up to 10 s until non-null, so the rating and the comment screen have reasons to work
        // with.
        Field reasons = CallSummaryBaseActivity.class.getDeclaredField("ratingReasons");
        reasons.setAccessible(true);
        for (long end = System.currentTimeMillis() + 10000; reasons.get(rating) == null && System.currentTimeMillis() < end;) {
            Host.sleep(20);
        }
        ((RatingBar) rating.findViewById(R.id.cs_ratingbar)).setRating(2);
        rating.findViewById(R.id.button_done).performClick();
        CallSummaryCommentActivity comment = next(CallSummaryCommentActivity.class);
        Host.waitForText(comment, "Noise on the line");
        ListView reasonList = (ListView) comment.findViewById(R.id.listView);
        // Clicks the row whose item equals the label. The position is passed as both position and
        // id.
        for (int i = 0; i < reasonList.getCount(); i++) {
            if ("Noise on the line".equals(reasonList.getItemAtPosition(i))) {
                reasonList.performItemClick(reasonList.getChildAt(i), i, i);
            }
        }
        // The host does not return activity results by itself, so the comment screen's result code
        // and data are delivered to the rating screen by hand before the upload is awaited.
        shadowOf(rating).receiveResult(comment.getIntent(), shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());

        Map<String, Object> summary = awaitSummary(summaries + 1);
        assertEquals("3222001234", summary.get("number"));
        assertEquals(2, ((Number) summary.get("quality_rating")).intValue());
        // The picked label Noise on the line is sent under the key noise.
        assertEquals("noise", summary.get("rating_reasons"));
    }

    /** An incoming call the user doesn't take shows up as a missed call; a second one is counted. */
    @Test
    public void missedIncomingCallIsNotified() {
        Host.signUp("anna.peeters", "anna-pass-1", "0471234567");
        CherryNotificationManager.hideAllNotifications(app); // as the recent calls tab does
        // The incoming number is set before the service starts. It becomes the notification's
        // text.
        System.setProperty("sipcore.stub.incoming", "0479876543");
        startCallService();
        missCall();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Index 0 is read because all notifications were hidden beforehand.
        Notification missed = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.notification_title_missed_call), shadowOf(missed).getContentTitle());
        assertEquals("0479876543", shadowOf(missed).getContentText());

        // A second missed call updates the same notification: the title turns plural, and the text
        // starts with the count 2.
        missCall();
        missed = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.notification_title_missed_calls), shadowOf(missed).getContentTitle());
        assertEquals("2 " + app.getString(R.string.notification_expanded_text_missed_calls), shadowOf(missed).getContentText());
    }

    /**
     * Starts an incoming call through CherryUtils, waits for the incoming status, then rejects it
     * with Hang up. The call is never answered, which is what makes it missed.
     */
    private void missCall() {
        CherryUtils.configureForIncomingCallAndStartCall(app, "unknown");
        InCallActivity call = next(InCallActivity.class);
        Host.waitForText(call, call.getString(R.string.incallactivity_call_status_incoming_call));
        Host.click(call, "Hang up");
        awaitFinishing(call);
    }

    /** The contacts app opens a phone row with the app: the number of that row is called. */
    @Test
    public void callFromTheContactsApp() {
        Host.signUp("anna.peeters", "anna-pass-1", "0471234567");
        // A bare Data row with the phone mime type and the number 02 200 12 34. Its returned URI
        // is what the view intent opens.
        ContentValues row = new ContentValues();
        row.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        row.put("data1", "02 200 12 34");
        Uri data = app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, row);
        startCallService();
        // The intent has no component, so open() resolves it through the package manager to the
        // app's contact activity.
        Activity view = open(new Intent(Intent.ACTION_VIEW).setDataAndType(data, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE));
        assertTrue(view instanceof ViewCherryContactActivity);

        next(NewOutgoingCallActivityPrivileged.class);
        InCallActivity call = next(InCallActivity.class);
        Host.waitForText(call, call.getString(R.string.incallactivity_call_status_connected));
        // 02 200 12 34 becomes +3222001234: spaces are dropped and the leading 0 is replaced by
        // +32. The call log, by contrast, stores 32 without a plus.
        assertEquals("+3222001234", service.get().getCallNumber());
        Host.click(call, "Hang up");
        awaitFinishing(call);
    }

    /**
     * Handover to GSM: refused with a message where the network's country has no handover number;
     * on MCC 206 (Belgium) the phone dials the handover number on the mobile network as it is.
     */
    @Test
    public void handoverCallsTheNumberOfTheNetworkCountry() throws Exception {
        Host.signUp("anna.peeters", "anna-pass-1", "0471234567");
        // Needed so callOnMobileNetwork can show what the handover's tel: number turns into.
        registerOutgoingCallReceiver();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimCountryIso("be");
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        // A component for the phone's call activity, given a filter for ACTION_CALL on tel: URIs,
        // so the handover's call intent resolves to it.
        ComponentName phone = new ComponentName("com.android.phone", "com.android.phone.CallActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(phone);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CALL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(phone, filter);

        // A network country with no handover number, so the attempt should end in the
        // handover_failed toast while the call stays up.
        shadowOf(tm).setNetworkOperator("23410");
        InCallActivity call = handOver(dial("022001234"));
        // Polls for up to 5 s for any toast. Its text is checked next.
        for (long end = System.currentTimeMillis() + 5000; ShadowToast.getLatestToast() == null
                && System.currentTimeMillis() < end; Host.sleep(20)) {
            Host.idle();
        }
        assertEquals(app.getString(R.string.handover_failed), ShadowToast.getTextOfLatestToast());
        Host.click(call, "Hang up");
        awaitFinishing(call);

        // MCC 206, the case in which the handover goes ahead.
        shadowOf(tm).setNetworkOperator("20601");
        call = handOver(dial("022001234"));
        Intent gsm = null;
        // Polls for up to 5 s for the GSM call intent. assertNotNull reports a timeout.
        for (long end = System.currentTimeMillis() + 5000; gsm == null && System.currentTimeMillis() < end;) {
            Host.idle();
            gsm = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(gsm);
        assertEquals(Intent.ACTION_CALL, gsm.getAction());
        assertEquals(phone, gsm.getComponent());
        assertTrue(gsm.getBooleanExtra("be.mt.cherry.EXTRA_PROCESSED_BY_CHERRY", false));
        // The tel: part goes through the ordered broadcast and the registered receiver, and comes
        // out unchanged as +3215999001.
        assertEquals("+3215999001", callOnMobileNetwork(gsm.getData().getSchemeSpecificPart()));
        // The handover starts exactly one activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The call is hung up only after the engine reports eCSHandoverReady.
        await(SipCore.ECallState.eCSHandoverReady);
        Host.click(call, "Hang up");
        awaitFinishing(call);
    }

    /** Asks for the handover on the in-call screen, once the engine allows a first one. */
    private static InCallActivity handOver(InCallActivity call) {
        Host.waitForText(call, call.getString(R.string.incallactivity_call_status_connected));
        // Moves the main looper's clock 2 s, after which the button must be enabled. It then waits
        // 5.5 s of wall time, since the engine runs on real time on its own thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(call.findViewById(R.id.handover_button_button).isEnabled());
        Host.sleep(5500);
        // GSM opens a popup, and its use_gsm choice confirms the handover.
        Host.click(call, "GSM");
        Host.click(call, call.getString(R.string.call_popup_use_gsm));
        return call;
    }

    /** The host doesn't hand broadcasts to the manifest's receivers: the one declared is put in place. */
    private void registerOutgoingCallReceiver() throws Exception {
        // Takes the first receiver the package manager lists for NEW_OUTGOING_CALL and builds it
        // by class name with its no-argument constructor. If none is declared, get(0) throws.
        ResolveInfo declared = app.getPackageManager().queryBroadcastReceivers(new Intent(Intent.ACTION_NEW_OUTGOING_CALL), 0).get(0);
        app.registerReceiver((BroadcastReceiver) Class.forName(declared.activityInfo.name).newInstance(),
                new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL));
    }

    /** The number the mobile network calls after the phone's ordered NEW_OUTGOING_CALL broadcast. */
    private String callOnMobileNetwork(String number) {
        // A one-element array, so the anonymous receiver can hand its result back.
        final String[] dialled = new String[1];
        // The initial result data is the number itself. Ordered receivers may rewrite it, and the
        // final receiver reads whatever is left.
        app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number),
                null, new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent i) {
                        dialled[0] = getResultData();
                    }
                }, null, Activity.RESULT_OK, number, null);
        // Idling the main looper delivers the broadcast. dialled[0] stays null if the final
        // receiver never ran.
        Host.idle();
        return dialled[0];
    }

    /** Places a call the way other apps do: the app's call action with a tel: number. */
    private InCallActivity dial(String number) {
        // Restarts the service before each dial, so every call gets a freshly bound instance.
        startCallService();
        // The action comes from config_outgoing_call_intent. NEW_TASK is added because the start
        // comes from the application context.
        app.startActivity(new Intent(app.getString(R.string.config_outgoing_call_intent), Uri.parse("tel:" + number))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        next(NewOutgoingCallActivityPrivileged.class);
        return next(InCallActivity.class);
    }

    /** Waits for the activity to finish, and lets it go as the system does. */
    private void awaitFinishing(Activity activity) {
        // Polls for up to 10 s, idling the main looper between sleeps so the activity's queued
        // finish can run.
        for (long end = System.currentTimeMillis() + 10000; !activity.isFinishing() && System.currentTimeMillis() < end;) {
            Host.idle();
            Host.sleep(20);
        }
        assertTrue(activity + " still open", activity.isFinishing());
        // Only activities built through open() or kept in screens are closed here. Anything else
        // stays as it is.
        for (ActivityController<?> screen : screens) {
            if (screen.get() == activity) {
                close(screen);
            }
        }
    }

    /**
     * Waits for the entry at position count - 1 to exist and carry quality_rating, so an entry
     * without a rating keeps the wait going. After 10 s it fails and lists every summary.
     */
    private static Map<String, Object> awaitSummary(int count) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Host.sleep(50)) {
            Host.idle();
            List<Map<String, Object>> all = backend.Backend.callSummaries();
            if (all.size() >= count && all.get(count - 1).containsKey("quality_rating")) {
                return all.get(count - 1);
            }
        }
        throw new AssertionError("no rated summary: " + backend.Backend.callSummaries());
    }

    /** The engine calls back from its own thread; events for the main thread wait in its looper. */
    private void await(Object event) {
        // Polls the sticky event of the event's class for up to 5 s without idling, then idles
        // once so main-thread subscribers run before the check.
        for (long end = System.currentTimeMillis() + 5000; !event.equals(bus.getStickyEvent(event.getClass()))
                && System.currentTimeMillis() < end;) {
            Host.sleep(10);
        }
        Host.idle();
        assertEquals(event, bus.getStickyEvent(event.getClass()));
    }

    /** A real CallService, which InCallActivity's bindService gets, as the system would hand it. */
    private void startCallService() {
        // Destroys any previous instance first, so the binding set below always points at the live
        // service.
        stopCallService();
        service = Robolectric.buildService(CallService.class).create();
        // onBind(null) supplies the binder that every bindService for this component receives.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CallService.class),
                service.get().onBind(null));
    }

    private void stopCallService() {
        if (service != null) {
            service.destroy();
            service = null;
        }
    }

    /** Builds the next activity the app started (resolving an implicit intent as the system does). */
    private <T extends Activity> T next(Class<T> type) {
        // The first intent found must match the expected type, or the test fails at once rather
        // than skipping it. After 20 s with no intent it fails too.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Host.sleep(20)) {
            Host.idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                Activity activity = open(intent);
                assertTrue("expected " + type.getName() + " but got " + activity, type.isInstance(activity));
                return type.cast(activity);
            }
        }
        throw new AssertionError("no " + type.getName() + " started");
    }

    private Activity open(Intent intent) {
        // Implicit intents are resolved and made explicit, so that the class can be loaded by
        // name.
        if (intent.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            assertNotNull("nothing handles " + intent, info);
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            // setup() drives the activity through create, start and resume and makes it visible.
            // The controller is added to screens before idling, so tearDown still closes it if
            // idling throws.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            screens.add(screen);
            Host.idle();
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void close(ActivityController<?> screen) {
        // A destroyed activity is skipped, so a controller is never destroyed twice.
        if (!screen.get().isDestroyed()) {
            screen.pause().stop().destroy();
        }
    }

    /** The keypad button of a dialer view that carries the key. */
    private static View key(View dialer, String key) {
        // Keys are looked up by a tag equal to their text, e.g. "5". A missing key fails with its
        // name.
        View found = dialer.findViewWithTag(key);
        assertNotNull("no key " + key, found);
        return found;
    }
}
