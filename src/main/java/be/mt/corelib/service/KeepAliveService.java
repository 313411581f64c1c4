package be.mt.corelib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started once provisioning succeeds when the app always runs, and stopped on reset. A running
 * started service keeps the app process alive; START_STICKY has the system restart it after a
 * kill.
 */
public class KeepAliveService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }
}
