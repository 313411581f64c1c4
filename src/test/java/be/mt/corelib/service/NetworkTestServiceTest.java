package be.mt.corelib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import be.mt.corelib.db.DatabaseAccess;
import be.mt.corelib.model.SonarServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import be.mt.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * ConnectionService starts the network test, and the test's result broadcast sets the network
 * state it publishes; a cancel stops the service instead of queueing a test.
 */
@RunWith(AppTestRunner.class)
public class NetworkTestServiceTest {

    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void answeredTestPublishesNetworkConnected() {
        Application app = RuntimeEnvironment.getApplication();
        // The loopback replacement of the servers echoes UDP on the default RTP port.
        backend.Backend.start();
        SonarServer server = new SonarServer();
        server.url = "localhost";
        new DatabaseAccess<SonarServer>(app, SonarServer.class).create(server);

        Robolectric.buildService(ConnectionService.class).create();
        Intent run = shadowOf(app).getNextStartedService();
        assertEquals(NetworkTestService.class.getName(), run.getComponent().getClassName());
        assertEquals("be.mt.corelib.ACTION_RUN", run.getAction());

        Robolectric.buildIntentService(NetworkTestService.class, run).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ConnectionService.EConnectionState.eNetworkConnected,
                EventBus.getDefault().getStickyEvent(ConnectionService.EConnectionState.class));
    }

    @Test
    public void cancelStopsTheServiceAtOnce() {
        Intent cancel = new Intent(RuntimeEnvironment.getApplication(), NetworkTestService.class)
                .setAction("be.mt.corelib.ACTION_CANCEL");
        ServiceController<NetworkTestService> controller =
                Robolectric.buildService(NetworkTestService.class, cancel).create().startCommand(0, 1);

        // Queued, a test would take at least the one-second receive timeout before stopping.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
