/*
 * Runs an incoming call end to end. Setup reuses PresenceTest's fresh state and sets a system
 * property to the caller's number. ring signs up, reports Wi-Fi as connected, starts CallService
 * and sends an XMPP wake-up, then waits until InCallActivity shows the incoming status and the
 * number. Each test accepts or refuses through the views and polls until the activity finishes.
 * Teardown undoes static state that outlives a test: the property, the activity's EventBus
 * registration, presence, CallService.isCallRunning and sticky events.
 */
package be.mt.corelib.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;

import backend.Xmpp;
import be.mt.AppTestRunner;
import be.mt.Host;
import be.mt.cherry.R;
import be.mt.cherry.presence.PresenceTest;
import be.mt.corelib.service.CallService;
import de.greenrobot.event.EventBus;

/**
 * An incoming call after sign-up: the wake-up message reaches XMPPPresenceService, which opens
 * InCallActivity; the SIP engine's stand-in (stubs/sipcore) then rings with the caller's number.
 */
@RunWith(AppTestRunner.class)
public class IncomingCallTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private InCallActivity call;

    @Before
    public void fresh() throws Exception {
        new PresenceTest().fresh();
        // The same number is sent in the wake-up, and its first digits are later expected on the
        // call screen.
        System.setProperty("sipcore.stub.incoming", "0479876543");
    }

    @After
    public void stop() {
        System.clearProperty("sipcore.stub.incoming");
        // Stays null when ring failed before the call screen opened.
        if (call != null) {
            EventBus.getDefault().unregister(call);
        }
        new PresenceTest().stop();
        // Static flag; clearing it keeps a call from one test looking active in the next.
        CallService.isCallRunning.set(false);
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void aWakeUpRingsAndTheCallIsAccepted() {
        ring();
        call.findViewById(R.id.accept).performClick();
        Host.waitForText(call, call.getString(R.string.incallactivity_call_status_connected));
        Host.click(call, "Hang up");
        awaitFinishing();
    }

    @Test
    public void aWakeUpRingsAndTheCallIsRefused() {
        ring();
        Host.click(call, "Hang up");
        awaitFinishing();
        assertFalse(CallService.isCallRunning.get());
    }

    /** Anna signs up and is online; the replacement sends her the wake-up message of a call. */
    private void ring() {
        PresenceTest.signUpAndStart();
        // the phone is on Wi-Fi
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set both as the Wi-Fi entry and as the active network, so code asking either way sees a
        // connected Wi-Fi.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        PresenceTest.startService(CallService.class, new Intent(app, CallService.class));
        assertTrue(Xmpp.sendWakeup("EndUser_1001", "0479876543"));
        call = Host.next(InCallActivity.class);
        Host.waitForText(call, call.getString(R.string.incallactivity_call_status_incoming_call));
        // The number appears after the status text, so it is polled for separately.
        PresenceTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Host.screen(call).contains("0479"); // the caller's number, from the SIP engine
            }
        });
    }

    private void awaitFinishing() {
        // Polls for up to 10 seconds, running pending main-thread work and then sleeping 20 ms per
        // round; on timeout the assertion message carries the screen text.
        for (long end = System.currentTimeMillis() + 10000; !call.isFinishing() && System.currentTimeMillis() < end;) {
            Host.idle();
            Host.sleep(20);
        }
        assertTrue(Host.screen(call), call.isFinishing());
    }
}
