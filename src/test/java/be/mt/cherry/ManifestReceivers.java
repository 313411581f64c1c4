package be.mt.cherry;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

/**
 * The system's part for broadcasts: under this host the receivers the manifest declares get no
 * broadcast, so each is registered with its manifest intent filters, as the system would deliver.
 */
final class ManifestReceivers {

    private ManifestReceivers() {
    }

    static void register() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            ActivityInfo[] receivers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
            for (ActivityInfo receiver : receivers) {
                BroadcastReceiver instance = (BroadcastReceiver) Class.forName(receiver.name).newInstance();
                for (IntentFilter filter : shadowOf(app.getPackageManager())
                        .getIntentFiltersForReceiver(new ComponentName(app, receiver.name))) {
                    app.registerReceiver(instance, filter);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
