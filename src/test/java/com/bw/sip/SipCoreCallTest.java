package com.bw.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import be.mt.corelib.model.CallSummary;
import be.mt.corelib.service.CallService;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import be.mt.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * A call CallService drives through SipCore and the native engine's stand-in (stubs/sipcore): the
 * engine's callbacks become sticky events, eCSConfirmed starts the call, and the releasable state
 * after the hang-up stops the service.
 */
@RunWith(AppTestRunner.class)
public class SipCoreCallTest {

    private final EventBus bus = EventBus.getDefault();

    /** The engine lives as long as the JVM: one an earlier test left registered is stopped first. */
    @Before
    public void stopEngine() {
        SipCore.getInstance().destroy();
        bus.removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        bus.removeAllStickyEvents();
    }

    @Test
    public void callIsConfirmedHungUpAndReleasesTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        ServiceController<CallService> controller = Robolectric.buildService(CallService.class).create();
        CallService service = controller.get();
        assertEquals(SipCore.ECallManagerState.eSSInitialized, bus.getStickyEvent(SipCore.ECallManagerState.class));

        service.call("+32 2 555 01 23");
        await(SipCore.ECallState.eCSConfirmed);
        assertTrue(service.isCallStarted());
        assertEquals(SipCore.ECallManagerState.eSSRegistered, bus.getStickyEvent(SipCore.ECallManagerState.class));

        service.hangup();
        await(SipCore.EReleasableState.eRSReleasable);
        assertEquals(SipCore.ECallState.eCSDisconnected, bus.getStickyEvent(SipCore.ECallState.class));
        assertTrue(shadowOf(service).isStoppedBySelf());

        CallSummary summary = service.getCallSummary(app);
        assertEquals("3225550123", summary.getNumber());
        assertFalse(summary.getSipCallId().isEmpty());
        assertFalse(summary.ismIncoming());

        controller.destroy();
        assertEquals(SipCore.ECallManagerState.eSSUninitialized, bus.getStickyEvent(SipCore.ECallManagerState.class));
    }

    /** The engine calls back from its own thread; events for the main thread wait in its looper. */
    private void await(Object event) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!event.equals(bus.getStickyEvent(event.getClass())) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(event, bus.getStickyEvent(event.getClass()));
    }
}
