/*
 * Static helpers shared across the app, most of them reading or writing keys in the preferences
 * from Global.getPrefs. They cover account credentials and the provisioning check, a SIM-change
 * check based on the stored subscriber ID, and the end-user ID with a background fetch when it is
 * missing. They also handle language and call settings, push registration ID storage, warning
 * dialogs, starting call screens, and the SIM country code. configureForIncomingCallAndStartCall
 * gates the incoming-call screen on the phone being idle and, when configured, on a UDP
 * packet-loss test run under a Wi-Fi lock.
 */
package be.mt.cherry.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import be.mt.cherry.Global;
import be.mt.cherry.R;
import be.mt.cherry.contacts.EnduserInvalidException;
import be.mt.cherry.tools.MD5;
import be.mt.cherry.widgets.CherryDialog;
import be.mt.corelib.activity.InCallActivity;
import be.mt.corelib.manager.GlobalManager;
import be.mt.corelib.manager.ServerPlatformManager;
import be.mt.corelib.service.CallService;
import be.mt.corelib.util.DebugLog;

import java.util.Locale;

import org.alexd.jsonrpc.JSONRPCException;

public class CherryUtils {

    /**
     * Always true when the SIM-check feature flag is off. With it on, the current subscriber ID is
     * compared with the one stored under user.IMSI. The first valid check stores the ID and
     * passes; an absent SIM, a null subscriber ID or a different ID returns false.
     */
    public static boolean isSimCardValid(Context context) {
        if (context.getResources().getBoolean(R.bool.config_feature_simcheck)) {
            if (!hasSimCard(context)) {
                // sim card absent
                return false;
            } else {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);

                String imsiFromUser = Global.getPrefs(context).getString(
                        "user.IMSI", UNKNOWN_SIM);
                String imsiFromSim = tm.getSubscriberId();

                if (imsiFromSim == null) {
                    // sim absent
                    return false;
                } else if (imsiFromUser.equals(UNKNOWN_SIM)) {
                    // first login of user on the phone
                    Global.getPrefs(context).edit()
                            .putString("user.IMSI", imsiFromSim)
                            .commit();
                } else if (!imsiFromUser.equals(imsiFromSim)) {
                    // sim has changed
                    return false;
                } // else sim is same
            }
        }
        return true;
    }

    public static boolean hasSimCard(Context context) {
        // One specific device model is always reported as having a SIM, skipping the state query.
        if ("LG-P500".equals(android.os.Build.MODEL))
            return true;

        TelephonyManager tel = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Only the ABSENT and UNKNOWN states count as no SIM; any other state, such as a PIN lock,
        // counts as present.
        if (tel.getSimState() == TelephonyManager.SIM_STATE_ABSENT
                || tel.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN)
            return false;

        return true;
    }

    /**
     * True only when both account.user and account.pass are non-empty and ServerPlatformManager
     * reports an association with a platform.
     */
    public static boolean isApplicationProvisioned(Context context) {
        // has the user entered his username and password?
        SharedPreferences prefs = Global.getPrefs(context);
        String user = prefs.getString("account.user", "");
        String pass = prefs.getString("account.pass", "");

        // if user + pass filled out, check the platform association.
        boolean hasValues = (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(pass));

        if (!hasValues) {
            // Side effect: every unprovisioned check rewrites the default call volume adjustments.
            checkForVolumeLevels(context);
            return false;
        }

        ServerPlatformManager platformManager = new ServerPlatformManager(
                context);

        return platformManager.isAssociatedToPlatform();
    }

    public static void updateEnduserId(Context context, long enduserId) {
        SharedPreferences.Editor e = Global.getPrefs(context).edit();
        e.putString("account.euid", Long.toString(enduserId));
        e.commit();
    }

    /**
     * Writes 0.2 to both transmit and receive level adjustments for one device model, and 2.0 for
     * every other model. Each value is committed separately, overwriting any earlier value.
     */
    public static void checkForVolumeLevels(Context context) {

        if (android.os.Build.MODEL.equals("GT-I9000")) {
            Global.getPrefs(context).edit()
                    .putFloat("callsettings.txleveladjust", .2f).commit();
            Global.getPrefs(context).edit()
                    .putFloat("callsettings.rxleveladjust", .2f).commit();
        } else {
            Global.getPrefs(context).edit()
                    .putFloat("callsettings.txleveladjust", 2.0f).commit();
            Global.getPrefs(context).edit()
                    .putFloat("callsettings.rxleveladjust", 2.0f).commit();
        }

    }

    public static String getUsername(Context context) {
        // Returns "" when no user is stored.
        return Global.getPrefs(context).getString("account.user", "");
    }

    /**
     * Parses account.euid as a long. Example: "42" gives 42, while an empty or non-numeric value
     * starts a background fetch and throws EnduserInvalidException at once, so the caller gets no
     * ID on that call and must try again after the fetch has stored it.
     */
    public static long getEnduserId(Context context)
            throws EnduserInvalidException {
        String euString = Global.getPrefs(context).getString("account.euid",
                "");
        try {
            long id = Long.parseLong(euString);
            return id;
        } catch (NumberFormatException e) {
            DebugLog.e("EnduserId is not known", e);
            fetchEnduserIdFromServer(context);
            throw new EnduserInvalidException();
        }
    }

    /**
     * Each call starts a new thread; the fetched ID is saved through updateEnduserId, and a
     * JSON-RPC failure is only logged, leaving account.euid unchanged.
     */
    private static void fetchEnduserIdFromServer(final Context context) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                GlobalManager mgr = new GlobalManager(context);
                try {
                    long id = mgr.getEnduserId();
                    updateEnduserId(context, id);
                } catch (JSONRPCException e) {
                    DebugLog.e("fetching EndUserId failed", e);
                }
            }
        });
        t.start();
    }

    public static String getPassword(Context context) {
        return Global.getPrefs(context).getString("account.pass", "");
    }

    public static String getUsernamePasswordHash(Context context) {
        String userid = Global.getPrefs(context).getString("account.user", "");
        String pass = Global.getPrefs(context).getString("account.pass", "");

        // Example: user u1 with password p1 gives the string u1:voip.example:p1, which is passed
        // to MD5.md5.
        String source = userid + ":voip.example:" + pass;

        return MD5.md5(source);
    }

    public static String getProtocolName(Context mContext) {
        return mContext.getString(R.string.config_protocol_name);
    }

    public static void sendConnectivityChangeBroadcast(Context context) {
        Intent intent = new Intent("be.mt.cherry.ACTION_UPDATE_CONNECTIVITY");
        context.sendBroadcast(intent);
    }

    public static String getC2DMRegistrationId(Context context) {
        return Global.getPrefs(context).getString("c2dm.registrationid", "");
    }

    public static void setC2DMRegistrationId(Context context,
            String registrationid) {
        Global.getPrefs(context).edit()
                .putString("c2dm.registrationid", registrationid).commit();
    }

    /**
     * The context is not used; the result is true on API level 8 (FROYO) or later.
     */
    public static boolean useC2DM(Context context) {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO;
    }

    public static boolean hasC2DMRegistrationId(Context context) {
        // A missing key reads as the default "", which counts as no registration ID.
        return !getC2DMRegistrationId(context).equals("");
    }

    @Deprecated
    public static boolean isNumberVerified(Context context) {
        return Global.getPrefs(context).getBoolean("account.verified", false);
    }

    @Deprecated
    public static void setNumberVerified(Context context, boolean verified) {
        Global.getPrefs(context).edit()
                .putBoolean("account.verified", verified).commit();
    }

    public static void showHandoverWarningPopup(Context context) {
        CherryDialog builder = new CherryDialog(context);
        builder.setTitle(context
                .getString(R.string.handover_warning_popup_title));
        builder.setMessage(context
                .getString(R.string.handover_warning_popup_message));
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    public static void showMobileVoipWarningPopup(Context context) {
        CherryDialog builder = new CherryDialog(context);
        builder.setTitle(context
                .getString(R.string.mobilevoip_warning_popup_title));
        builder.setMessage(context
                .getString(R.string.mobilevoip_warning_popup_message));
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    public static void startVoipCallActivity(Context context, String number) {
        Intent i = new Intent(context, InCallActivity.class);
        i.putExtra("be.mt.cherry.EXTRA_CALL_OUTGOING_NUMBER",
                number);
        // SINGLE_TOP with CLEAR_TOP reuses an InCallActivity already in the stack instead of
        // stacking a new one. No FLAG_ACTIVITY_NEW_TASK is added, so the context is expected to be
        // an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(i);
    }

    public static void updateLanguageConfiguration(Context context) {
        String language = Global.getPrefs(context).getString(
                "settings.language", "no_language_selected");

        // With the default value nothing changes. Otherwise a fresh Configuration carrying only
        // the chosen locale is applied to the context's resources.
        if (!language.equals("no_language_selected")) {
            Locale locale = new Locale(language);
            Configuration config = new Configuration();
            config.locale = locale;
            context.getResources().updateConfiguration(config,
                    context.getResources().getDisplayMetrics());
        }
    }

    public static void configureForIncomingCallAndStartCall(
            final Context context, String number) {
        // test if we are not already on a call
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Returns without doing anything if the phone call state is not idle or a VoIP call is
        // already running.
        if (tm.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
            DebugLog.d(DebugLog.CATEGORY_CALL, "gsm already on call");
            return;
        } else if (CherryUtils.isCallServiceRunning()) {
            DebugLog.d(DebugLog.CATEGORY_CALL, "sip already active, returning");
            return;
        }

        DebugLog.w(DebugLog.CATEGORY_CALL, "Acquiring WiFi lock");
        WifiManager wifiMgr = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // A high-performance Wi-Fi lock is held only while the optional UDP test runs and is
        // released before the activity starts.
        WifiManager.WifiLock wifiLock = wifiMgr
                .createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "callscreen");
        wifiLock.acquire();
        DebugLog.w(DebugLog.CATEGORY_CALL, "WiFi Lock acquired");

        boolean isUdpTest = context.getResources().getBoolean(
                R.bool.config_feature_incomming_call_udp_test);
        boolean showInCallActivity = true;
        if (isUdpTest) {
            int packetsToSend = context
                    .getResources()
                    .getInteger(
                            R.integer.config_feature_udp_test_packets_to_send);

            DebugLog.w(DebugLog.CATEGORY_CALL, "Starting UDP test");
            // The test runs on the calling thread with the configured packet count and must finish
            // before the call screen is decided.
            UdpTestResult result = UdpTestUtil.runTest(context, packetsToSend);
            // A test that throws does not block the call: showInCallActivity stays true.
            if (result.exception != null) {
                DebugLog.e(DebugLog.CATEGORY_CALL,
                        "Exception during network quality test", result.exception);
            } else {
                double packetLossThreshold = context.getResources().getInteger(
                        R.integer.config_feature_udp_test_packet_loss_threshold);
                // The integer threshold is widened to double for the comparison. Example:
                // threshold 10 and packet loss 12.5 means the call screen is not shown.
                if (result.packetLoss > packetLossThreshold) {
                    showInCallActivity = false;
                }
            }
        }

        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        } // end wifi lock

        if (showInCallActivity) {
            DebugLog.d(DebugLog.CATEGORY_CALL, "starting call activity");
            // start the VOIP Activity
            Intent i = new Intent(context, InCallActivity.class);
            i.putExtra("be.mt.cherry.EXTRA_CALL_INCOMING_NUMBER", number);
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as a service
            // or receiver.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    public static boolean isCallServiceRunning() {
        return CallService.isCallRunning.get();
    }

    /**
     * Returns the configured default code when the always-default flag is set. Otherwise it
     * returns the upper-cased network country ISO when the SIM is READY, and the default in every
     * other SIM state.
     */
    public static String getSimCountryCode(Context context) {
        boolean mConfigAlwaysDefaultCountrycode = context.getResources()
                .getBoolean(R.bool.config_always_countrycode_form_country_origin);
        String defaultSimCountryCode = context.getResources().getString(
                R.string.config_default_sim_country_code);
        String simCountryCode;
        TelephonyManager telMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        
        int simState = telMgr.getSimState();
        switch (simState) {
        case TelephonyManager.SIM_STATE_READY:
            // Upper-casing with Locale.US makes the result independent of the device's language.
            simCountryCode = telMgr.getNetworkCountryIso().toUpperCase(
                    Locale.US);
            break;
        default:
            simCountryCode = defaultSimCountryCode;
            break;
        }
        
        return mConfigAlwaysDefaultCountrycode ? defaultSimCountryCode
                : simCountryCode;
    }

    // Used for the SIM check
    private static final String UNKNOWN_SIM = "unknownsim";
}
