package be.mt.corelib.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import be.mt.cherry.util.CherryUtils;
import be.mt.corelib.util.DebugLog;
import be.mt.corelib.xmpp.XMPPPresenceService;

/**
 * Google C2DM (Android Cloud to Device Messaging) push registration. C2DM is an outside Google
 * service that can't be had here: registerToC2DM only sends the system the classic registration
 * request, and where no C2DM service is installed (as on the test host) nothing answers, so no
 * registration id is stored and the XMPP side sends none. The callbacks below are what the
 * service would send.
 */
public class C2DMReceiver extends BroadcastReceiver {

    private static final String ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";
    private static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    /**
     * Google Services Framework, the package holding the C2DM service.
     */
    private static final String C2DM_PACKAGE = "com.google.android.gsf";

    /**
     * Asks the C2DM service for a registration id; the answer comes back as a REGISTRATION
     * broadcast.
     */
    public static void registerToC2DM(Context context) {
        Intent registrationIntent = new Intent(ACTION_REGISTER);
        registrationIntent.setPackage(C2DM_PACKAGE);
        // Identifies this application to the C2DM service.
        registrationIntent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
        DebugLog.i(DebugLog.CATEGORY_C2DM, "registering to C2DM");
        context.startService(registrationIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            String registrationId = intent.getStringExtra("registration_id");
            if (registrationId != null) {
                DebugLog.i(DebugLog.CATEGORY_C2DM, "C2DM registration id received");
                // Stored for the XMPP connection, which hands it to the server as private data.
                CherryUtils.setC2DMRegistrationId(context, registrationId);
                XMPPPresenceService.sendPrivatedata(context);
            } else {
                DebugLog.e(DebugLog.CATEGORY_C2DM, "C2DM registration failed: " + intent.getStringExtra("error"));
            }
        } else if (ACTION_RECEIVE.equals(intent.getAction())) {
            // A push wakes the presence service, which connects to the XMPP server.
            DebugLog.i(DebugLog.CATEGORY_C2DM, "C2DM message received");
            XMPPPresenceService.startService(context);
        }
    }
}
